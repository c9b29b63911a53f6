package cn.lorvaria.rhythmmasterassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.ImagePagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    static final String BANNER = "{\"next\":false,\"data\":["
            + "{\"aid\":\"11\",\"title\":\"一\",\"description\":\"\",\"litpic\":\"http://img.api.example/1.png\",\"pubdate\":\"2026-01-01 10:00:00\"},"
            + "{\"aid\":\"12\",\"title\":\"二\",\"description\":\"\",\"litpic\":\"http://img.api.example/2.png\",\"pubdate\":\"2026-01-01 10:00:00\"}]}";
    ApiProxy api;

    @Before
    public void setUp() throws Exception {
        api = new ApiProxy().answer("typeid=1920&flag=f,p,l", BANNER);
    }

    @After
    public void tearDown() {
        api.close();
    }

    @Test
    public void opensWithNineTilesAndLoadsTheBanner() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        String[] labels = {"关卡", "游戏视频", "星动模式", "人物大全", "游戏攻略", "交友", "最新更新", "歌曲资料", "按键玩法"};
        View menu = ((ViewPager) page.findViewById(R.id.guide_pager)).getChildAt(0);
        for (int i = 0; i < 9; i++) {
            int id = page.getResources().getIdentifier("layout_" + (i + 1), "id", page.getPackageName());
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
        }
        assertEquals(labels[6], ((TextView) menu.findViewById(R.id.tv_xyx)).getText().toString());
        ViewPager banner = (ViewPager) page.findViewById(R.id.tuijian_pager);
        assertTrue(ApiProxy.waitFor(() -> banner.getAdapter() instanceof ImagePagerAdapter));
        assertEquals(1, api.asked("m=Article&a=lists&page=1&typeid=1920&flag=f,p,l&pageSize=5").size());
    }
}
