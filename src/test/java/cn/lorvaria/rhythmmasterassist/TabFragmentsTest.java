/*
 * Checks the tab pager adapters, the paged news list fragment, zhuboAdapter's row and click
 * mapping, and two news parsers. host() puts an adapter into a ViewPager inside a bare
 * FragmentActivity so its fragments start loading. asked() then waits for the grid-style request
 * each tab is expected to send. Fixtures and list helpers come from CategoryScreensTest.
 */
package cn.lorvaria.rhythmmasterassist;

import static cn.lorvaria.rhythmmasterassist.CategoryScreensTest.footer;
import static cn.lorvaria.rhythmmasterassist.CategoryScreensTest.item;
import static cn.lorvaria.rhythmmasterassist.CategoryScreensTest.page;
import static cn.lorvaria.rhythmmasterassist.CategoryScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.PagerSlidingTabDatadapter2;
import cn.lorvaria.rhythmmasterassist.adapter.PagerSlidingTabShiYZLdapter;
import cn.lorvaria.rhythmmasterassist.adapter.PagerSlidingTabZTdapter;
import cn.lorvaria.rhythmmasterassist.adapter.zhuboAdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.fragment.NewsListPageFragment;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TabFragmentsTest {
    @Rule
    public final ApiProxy api = new ApiProxy();

    /**
     * The pager gets an id because fragments are added into a container by id. The offscreen limit
     * of 2 creates tabs up to two away from the first, so each can send its request.
     */
    static FragmentActivity host(Function<FragmentManager, PagerAdapter> adapter) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        pager.setId(R.id.pager);
        a.setContentView(pager);
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter.apply(a.getSupportFragmentManager()));
        return a;
    }

    /**
     * Grid tabs use the fixed form pageSize=200&page=1&<part>&order=weight. The part is the
     * failure message, so the failing tab is named.
     */
    void asked(String... parts) {
        for (String part : parts) {
            assertTrue(part, ApiProxy.waitFor(() -> api.asked("pageSize=200&page=1&" + part + "&order=weight").size() > 0));
        }
    }

    @Test
    public void gridTabsLoadTheirCategories() {
        host(fm -> new PagerSlidingTabShiYZLdapter(fm));
        // All three grid categories must be requested without any page being selected.
        asked("arcenumid=3655", "arcenumid=3657", "arcenumid=3659");
        host(fm -> new PagerSlidingTabZTdapter(fm));
        asked("typeid=3349", "typeid=3350", "typeid=3351");
    }

    @Test
    public void dataTabsShowGridAndPagedList() {
        // The list tab pages by 10 and page 2 ends with next false.
        api.answer("pageSize=10&page=1&typeid=33274", page(true, item("a")))
                .answer("pageSize=10&page=2&typeid=33274", page(false, item("b")));
        FragmentActivity a = host(fm -> new PagerSlidingTabDatadapter2(fm));
        asked("typeid=33276");
        ListView lv = (ListView) a.findViewById(R.id.listview);
        assertTrue(ApiProxy.waitFor(() -> rows(lv) == 1));
        footer(lv).performClick();
        assertTrue(ApiProxy.waitFor(() -> rows(lv) == 2));
        // Position 2 is expected to hold the second article, so the first article sits at position
        // 1.
        assertEquals("b", ((NewsRaiders) lv.getItemAtPosition(2)).getTitle());
        // Page 1 now has no answer set up. After the pull to refresh, a second page-1 request is
        // expected and the first row view hidden.
        api.answer("pageSize=10&page=1&typeid=33274", null);
        CategoryScreensTest.pull(lv);
        assertTrue(ApiProxy.waitFor(() -> api.asked("page=1&typeid=33274").size() == 2) && ApiProxy.settled());
        assertEquals(View.GONE, lv.getAdapter().getView(0, null, lv).getVisibility());
    }

    @Test
    public void pagedListSurvivesRecreationAndEndsEmptyLoads() {
        // An empty page with next false must still end the load and hide the progress view.
        api.answer("typeid=33274", page(false));
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        c.get().getSupportFragmentManager().beginTransaction().add(new NewsListPageFragment(33274), "list").commit();
        c.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(ApiProxy.waitFor(() -> api.asked("typeid=33274").size() == 1) && ApiProxy.settled());
        View progress = c.get().getSupportFragmentManager().findFragmentByTag("list").getView().findViewById(R.id.progress_list);
        assertEquals(View.GONE, progress.getVisibility());
        // After recreation the restored fragment must request page 1 again for the same typeid.
        c.recreate();
        assertTrue(ApiProxy.waitFor(() -> api.asked("page=1&typeid=33274").size() == 2));
    }

    @Test
    public void zhuboAdapterSkipsTheHeaderAndPicksTitleByType() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<NewsRaiders> list = Arrays.asList(new NewsRaiders("1", "t1", "s1", "", "", null, ""),
                new NewsRaiders("2", "t2", "s2", "", "", null, ""));
        ListView withHeader = new ListView(a);
        withHeader.addHeaderView(new TextView(a));
        // Type 0 shows the short title and 1 shows the full title, as the two getView checks show.
        zhuboAdapter shortTitles = new zhuboAdapter(a, list, withHeader, 0);
        withHeader.setAdapter(shortTitles);
        ListView plain = new ListView(a);
        zhuboAdapter titles = new zhuboAdapter(a, list, plain, 1);
        plain.setAdapter(titles);
        assertEquals("s2", ((TextView) shortTitles.getView(1, null, plain).findViewById(R.id.tv_newsraiders_title)).getText().toString());
        assertEquals("t2", ((TextView) titles.getView(1, null, plain).findViewById(R.id.tv_newsraiders_title)).getText().toString());
        // A click on the header row starts nothing.
        withHeader.performItemClick(null, 0, -1);
        assertNull(shadowOf(a).getNextStartedActivity());
        // With the header, position 2 is the second item; without it, position 1 is.
        withHeader.performItemClick(null, 2, 1);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
        plain.performItemClick(null, 1, 1);
        assertEquals("2", shadowOf(a).getNextStartedActivity().getStringExtra("aid"));
    }

    @Test
    public void parsersSkipIncompleteItems() throws Exception {
        // The second item loses its arcurl field and both parsers are expected to drop it.
        // getNewsRaidersData returns {next, list} while getTujianData returns the list alone.
        JSONObject json = new JSONObject(page(true, item(""), item("b").replace(",\"arcurl\":\"\"", "")));
        Object[] news = NetAddress.getNewsRaidersData(json);
        assertEquals(true, news[0]);
        assertEquals(1, ((List<?>) news[1]).size());
        List<NewsRaiders> tujian = NetAddress.getTujianData(json);
        assertEquals(1, tujian.size());
        assertEquals("0", tujian.get(0).getAid());
    }
}
