/*
 * Exercises the MainPage home screen under Robolectric, with ApiProxy answering its requests and
 * FeedbackAPI's static counters driving the feedback badges. setUp registers a two-item banner
 * reply, so every started page can fill its banner pager. Tests click tiles, the search box and
 * popup entries and read the intent each one starts, idling the main looper where the page delays
 * or posts work. Popup entries are reached through the private pop field by reflection. The static
 * feedback counters outlive a single test, so they are reset both before and after each one.
 */
package cn.lorvaria.rhythmmasterassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.ImagePagerAdapter;
import cn.lorvaria.rhythmmasterassist.util.GDTservice;
import cn.lorvaria.rhythmmasterassist.view.BadgeView;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /**
     * Two banner articles, aids 11 and 12, with next=false; the pager index tests below rely on
     * there being exactly two.
     */
    static final String BANNER = "{\"next\":false,\"data\":[" + banner("11") + "," + banner("12") + "]}";
    @Rule
    public final ApiProxy api = new ApiProxy();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preferences file the app reads for uid, name and isAutoLogin.
     */
    SharedPreferences prefs = app.getSharedPreferences("rhythmmasterassist", Context.MODE_PRIVATE);

    static String banner(String aid) {
        return "{\"aid\":\"" + aid + "\",\"title\":\"t" + aid + "\",\"description\":\"\",\"litpic\":\"http://img.api.example/"
                + aid + ".png\",\"pubdate\":\"2026-01-01 10:00:00\"}";
    }

    /**
     * updateCheck treats code 2 as newer than the installed build and code 1 as not newer.
     */
    static String version(int code) {
        return "{\"versionCode\":" + code + ",\"versionName\":\"v" + code + "\",\"downloadUrl\":\"http://dl.api.example/a.apk\",\"updateLog\":\"新\"}";
    }

    @Before
    public void setUp() throws Exception {
        FeedbackAPI.setUnreadCount(0);
        FeedbackAPI.openCount = 0;
        // Keyed on the banner's query fragment, so every MainPage started in these tests receives
        // the two banner items.
        api.answer("typeid=1920&flag=f,p,l", BANNER);
    }

    @After
    public void tearDown() {
        FeedbackAPI.setUnreadCount(0);
        FeedbackAPI.openCount = 0;
    }

    MainPage start() {
        return Robolectric.buildActivity(MainPage.class).setup().get();
    }

    static PopupWindow pop(MainPage page) throws Exception {
        // pop is private in MainPage, so it is read by reflection; the popup's content view is
        // built with the page, so entries exist before the popup is shown.
        Field f = MainPage.class.getDeclaredField("pop");
        f.setAccessible(true);
        return (PopupWindow) f.get(page);
    }

    static View popView(MainPage page, int id) throws Exception {
        return pop(page).getContentView().findViewById(id);
    }

    // clicks v, lets ButtonClickAnimationUtil's delay pass, returns the started intent
    static Intent click(MainPage page, View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(page).getNextStartedActivity();
    }

    static void assertStarts(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Resolves the id "layout_n" by name; getIdentifier returns 0 when no such id exists.
     */
    static int tile(int n) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier("layout_" + n, "id",
                RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void opensWithNineTilesAndLoadsTheBanner() {
        MainPage page = start();
        String[] labels = {"关卡", "游戏视频", "星动模式", "人物大全", "游戏攻略", "交友", "最新更新", "歌曲资料", "按键玩法"};
        View menu = ((ViewPager) page.findViewById(R.id.guide_pager)).getChildAt(0);
        for (int i = 0; i < 9; i++) {
            ViewGroup t = (ViewGroup) menu.findViewById(tile(i + 1));
            assertEquals(View.VISIBLE, t.getVisibility());
            assertEquals(labels[i], ((TextView) t.getChildAt(1)).getText().toString());
        }
        ViewPager banner = (ViewPager) page.findViewById(R.id.tuijian_pager);
        assertTrue(ApiProxy.waitFor(() -> banner.getAdapter() instanceof ImagePagerAdapter));
        assertEquals(1, api.asked("m=Article&a=lists&page=1&typeid=1920&flag=f,p,l&pageSize=5").size());
        Intent detail = click(page, banner.getChildAt(0));
        assertStarts(NewsDetailActivity.class, detail);
        assertEquals("11", detail.getStringExtra("aid"));
        RadioGroup radios = (RadioGroup) page.findViewById(R.id.radioGroup1);
        // With two banners the radio follows the index modulo 2: item 3 gives 3 % 2 = 1, so
        // radio1, and item 4 gives 0, so radio0.
        banner.setCurrentItem(3);
        assertEquals(R.id.radio1, radios.getCheckedRadioButtonId());
        banner.setCurrentItem(4);
        assertEquals(R.id.radio0, radios.getCheckedRadioButtonId());
    }

    @Test
    public void bannerFailureToasts() throws Exception {
        api.answer("typeid=1920&flag=f,p,l", null);
        start();
        assertTrue(ApiProxy.waitFor(() -> "网络连接失败，请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void menuTilesOpenTheirScreens() {
        MainPage page = start();
        // Tiles 1 to 14 in order; null entries (tiles 10 to 12) are skipped, and tiles 13 and 14
        // repeat tiles 3 and 4, with the same typeid and title.
        Class<?>[] screens = {GuanQiaPage.class, GameVideoActivity.class, SpecicalRaiderPage.class, SpecicalRaiderPage.class,
                NewsRaidersPage.class, LoveActivity.class, NewsRaidersPage.class, ZhuBoFragment2.class, ZhuBoFragment3.class,
                null, null, null, SpecicalRaiderPage.class, SpecicalRaiderPage.class};
        int[] typeids = {0, 1924, 3811, 38264, 1922, 0, 1920, 0, 0, 0, 0, 0, 3811, 38264};
        String[] titles = {null, "游戏视频", "星动模式", "人物大全", "游戏攻略", null, "最新更新", null, null, null, null, null, "星动模式", "人物大全"};
        for (int n = 1; n <= 14; n++) {
            if (screens[n - 1] == null) continue;
            Intent intent = click(page, page.findViewById(tile(n)));
            assertStarts(screens[n - 1], intent);
            assertEquals("tile " + n, typeids[n - 1], intent.getIntExtra("typeid", 0));
            assertEquals(titles[n - 1], intent.getStringExtra("title"));
        }
        // Once the h5 view request returns a URL, tile 7 is relabelled "小游戏" and opens XYXActivity
        // with that URL instead of the news list.
        api.answer("m=h5&a=view", "{\"data\":{\"url\":\"http://h5.api.example/g\"}}");
        MainPage withGame = start();
        TextView label = (TextView) withGame.findViewById(R.id.tv_xyx);
        assertTrue(ApiProxy.waitFor(() -> "小游戏".equals(label.getText().toString())));
        Intent game = click(withGame, withGame.findViewById(tile(7)));
        assertStarts(XYXActivity.class, game);
        assertEquals("http://h5.api.example/g", game.getStringExtra("weburl"));
        assertEquals("小游戏", game.getStringExtra("webtitle"));
    }

    @Test
    public void searchFieldAndButtonOpenSearch() {
        MainPage page = start();
        // Merely focusing the search field starts SearchPage, before any click.
        page.findViewById(R.id.searched).requestFocus();
        Intent byFocus = shadowOf(page).getNextStartedActivity();
        Intent byButton = click(page, page.findViewById(R.id.btn_search));
        for (Intent intent : new Intent[] {byFocus, byButton}) {
            assertStarts(SearchPage.class, intent);
            assertEquals(1920, intent.getIntExtra("typeid", 0));
            assertEquals("typeid", intent.getStringExtra("type"));
        }
    }

    @Test
    public void popupMenuEntries() throws Exception {
        // With a saved uid and isAutoLogin set, the popup offers logout.
        prefs.edit().putInt("uid", 7).putString("name", "n").putBoolean("isAutoLogin", true).commit();
        MainPage page = start();
        View mode = page.findViewById(R.id.btn_mode);
        mode.performClick();
        assertTrue(pop(page).isShowing());
        // With an unread count of 0 there is no BadgeView next to the menu button.
        assertFalse(((ViewGroup) mode.getParent()).getChildAt(1) instanceof BadgeView);
        Intent share = click(page, popView(page, R.id.pop_share));
        // Share goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertStarts(CollectListPage.class, click(page, popView(page, R.id.pop_collect)));
        assertStarts(AboutActivity.class, click(page, popView(page, R.id.pop_about)));
        // On the default channel the game recommendation entry is hidden;
        // channelsShowGameRecommendation covers the channels that show it.
        assertEquals(View.GONE, popView(page, R.id.pop_yxtj).getVisibility());
        mode.performClick();
        assertFalse(pop(page).isShowing());
        mode.performClick();
        assertTrue(pop(page).isShowing());
        View logout = popView(page, R.id.pop_logon);
        assertEquals(View.VISIBLE, logout.getVisibility());
        // Logging out sets uid to -1, empties the name, hides the logout entry and its divider
        // line, and dismisses the popup.
        logout.performClick();
        assertEquals(-1, prefs.getInt("uid", 0));
        assertEquals("", prefs.getString("name", null));
        assertEquals("您已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(View.GONE, popView(page, R.id.iv_line).getVisibility());
        assertFalse(pop(page).isShowing());
    }

    @Test
    public void loginStateShowsLogoutEntry() throws Exception {
        // A uid without isAutoLogin is not kept: the first page hides logout and resets the stored
        // uid to -1.
        prefs.edit().putInt("uid", 7).commit();
        MainPage first = start();
        assertEquals(View.GONE, popView(first, R.id.pop_logon).getVisibility());
        assertEquals(View.GONE, popView(first, R.id.iv_line).getVisibility());
        assertEquals(-1, prefs.getInt("uid", 0));
        MainPage next = start();
        assertEquals(View.GONE, popView(next, R.id.pop_logon).getVisibility());
        // The login broadcast arrives through LocalBroadcastManager; idling the main looper
        // delivers it before the entries are checked.
        LocalBroadcastManager.getInstance(next).sendBroadcast(new Intent("cn.lorvaria.LOGIN"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, popView(next, R.id.pop_logon).getVisibility());
        assertEquals(View.VISIBLE, popView(next, R.id.iv_line).getVisibility());
    }

    @Test
    public void unreadFeedbackShowsBadges() throws Exception {
        // Three unread messages put a "3" badge on both the menu button and the feedback entry.
        FeedbackAPI.setUnreadCount(3);
        MainPage page = start();
        View mode = page.findViewById(R.id.btn_mode);
        View feedback = popView(page, R.id.pop_feedback);
        BadgeView modeBadge = (BadgeView) ((ViewGroup) mode.getParent()).getChildAt(1);
        BadgeView badge = (BadgeView) ((ViewGroup) feedback.getParent()).getChildAt(1);
        assertEquals("3", modeBadge.getText().toString());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, modeBadge.getVisibility());
        mode.performClick();
        // Opening the menu hides only the button's badge; the feedback entry keeps its badge until
        // it is tapped.
        assertEquals(View.GONE, modeBadge.getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        feedback.performClick();
        assertEquals(1, FeedbackAPI.openCount);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void updateCheck() throws Exception {
        String url = app.getString(R.string.updateurl);
        // The reply is keyed on the update URL's path from "/update" on, so the startup check
        // finds it.
        api.answer(url.substring(url.indexOf("/update")), version(2));
        MainPage page = start();
        assertTrue(ApiProxy.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog starts a view of the download URL.
        assertEquals("http://dl.api.example/a.apk", shadowOf(page).getNextStartedActivity().getDataString());
        api.answer("/update", version(1));
        popView(page, R.id.pop_update).performClick();
        assertTrue(ApiProxy.waitFor(() -> "您当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast())));
        // A body that is not JSON gives the "cannot get update info" toast rather than the
        // up-to-date one.
        api.answer("/update", "not json");
        popView(page, R.id.pop_update).performClick();
        assertTrue(ApiProxy.waitFor(() -> "无法获取版本更新信息".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainPage page = start();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only toasts and stops GDTservice; the page stays open.
        page.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(GDTservice.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // 1500 ms is inside the two-second window, so the second press finishes the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        page.dispatchKeyEvent(back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void channelsShowGameRecommendation() throws Exception {
        String[][] cases = {{"jifeng", GGWebActivity.class.getName()}, {"lenovo", PhoneassistCollection.class.getName()}};
        for (String[] c : cases) {
            // The channel is written into the manifest metadata before each start, so the new page
            // sees it: jifeng leads to GGWebActivity and lenovo to PhoneassistCollection.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("UMENG_CHANNEL", c[0]);
            MainPage page = start();
            View entry = popView(page, R.id.pop_yxtj);
            assertEquals(View.VISIBLE, entry.getVisibility());
            assertEquals(View.VISIBLE, popView(page, R.id.iv_yxtj).getVisibility());
            Intent fromPopup = click(page, entry);
            assertEquals(c[1], fromPopup.getComponent().getClassName());
            // Tile 15 becomes visible for these channels and opens the same screen as the popup
            // entry.
            View tile = page.findViewById(tile(15));
            assertEquals(View.VISIBLE, tile.getVisibility());
            Intent fromTile = click(page, tile);
            assertEquals(c[1], fromTile.getComponent().getClassName());
            if (c[0].equals("jifeng")) assertEquals("游戏推荐", fromTile.getStringExtra("webtitle"));
        }
    }
}
