/*
 * Robolectric tests for the category screens, run against ApiProxy. They cover a tabbed pager of
 * level grids, two streamer lists with side buttons, and a single grid filtered by an intent type.
 * The tests script answers by URL fragment, wait for the lists to fill and drive tab clicks,
 * button clicks, footer clicks and pulls. They check rows, adapter change notices, requested URLs
 * and the extras sent to search or detail screens. Parts that get no answer receive a 500, which
 * the tests use to trigger the error toast and the empty-result layouts.
 */
package cn.lorvaria.rhythmmasterassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.PagerSlidingTabGQdapter;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
    @Rule
    public final ApiProxy api = new ApiProxy();

    /**
     * One list item whose aid and title are t and whose shorttitle is "s"+t; all other fields are
     * empty.
     */
    static String item(String t) {
        return "{\"aid\":\"" + t + "\",\"title\":\"" + t + "\",\"shorttitle\":\"s" + t
                + "\",\"description\":\"\",\"pubdate\":\"\",\"litpic\":\"\",\"arcurl\":\"\"}";
    }

    static String page(boolean next, String... items) {
        // With no items, data is an empty array.
        return "{\"next\":" + next + ",\"data\":[" + String.join(",", items) + "]}";
    }

    /** Rows of a DropDownListView as the ListView knows them (its header and footer left out). */
    static int rows(ListView lv) {
        // Subtracts the header and the footer, which the list always holds even when they are
        // collapsed.
        return lv.getCount() - 2;
    }

    /** Counts the change notices the list's adapter sends. */
    static int[] watch(ListView lv) {
        // An array so the anonymous observer can increment it. It counts onChanged calls from the
        // moment it is registered, not invalidations.
        int[] told = {0};
        lv.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        return told;
    }

    static TextView footer(ListView lv) {
        // The last adapter position is the footer row.
        return (TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
    }

    static Intent searchFrom(Activity a) {
        a.findViewById(R.id.btn_search).performClick();
        // Returns the intent of the next started activity, or null if the click started none.
        return shadowOf(a).getNextStartedActivity();
    }

    static void pull(ListView lv) {
        // Uses the same 190 px drag as ArticleListsTest.pull, with real uptime timestamps.
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 5, 200, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 200, 0));
    }

    @Test
    public void guanQiaTabsLoadTheirGridsAndSearchTheCurrentTab() throws Exception {
        // Only this tab's type gets an answer; the other tab types get 500.
        api.answer("typeid=3348&order=weight", page(false, item("g")));
        GuanQiaPage p = Robolectric.buildActivity(GuanQiaPage.class).setup().get();
        // The strip's first child is the row of tabs; child 3 is the fourth tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) p.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("301-400关", ((TextView) strip.getChildAt(3)).getText().toString());
        for (String id : new String[] {"3346", "3347", "3348", "3352"}) {
            // The test expects each of the four tab types to be requested as page 1 with pageSize
            // 200, sorted by weight.
            assertTrue(ApiProxy.waitFor(() -> api.asked("pageSize=200&page=1&typeid=" + id + "&order=weight").size() > 0));
        }
        // The tab's click listener moves the pager to the same index.
        strip.getChildAt(2).performClick();
        ViewPager pager = (ViewPager) p.findViewById(R.id.pager);
        assertEquals(2, pager.getCurrentItem());
        // The fragment for page 2, whose grid is filled by the 3348 answer.
        GridView grid = (GridView) ((PagerSlidingTabGQdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.grid_tongyong);
        assertTrue(ApiProxy.waitFor(() -> grid.getCount() == 1));
        Intent search = searchFrom(p);
        // Search is sent the current tab's type as an int.
        assertEquals(3348, search.getIntExtra("typeid", 0));
        assertEquals("typeid", search.getStringExtra("type"));
    }

    @Test
    public void zhuBo2LoadsMoreAndPullDownReloadsWithoutDuplicates() throws Exception {
        // Both pages hold one item and report more.
        api.answer("pageSize=20&page=1&typeid=1926", page(true, item("a")))
                .answer("page=2&typeid=1926", page(true, item("b")));
        ZhuBoFragment2 z = Robolectric.buildActivity(ZhuBoFragment2.class).setup().get();
        ListView lv = (ListView) z.findViewById(R.id.listview_zhubo);
        assertTrue(ApiProxy.waitFor(() -> rows(lv) == 1));
        // Registered after the first page, so only later changes are counted.
        int[] told = watch(lv);
        footer(lv).performClick();
        assertTrue(ApiProxy.waitFor(() -> told[0] == 1));
        // Position 2 comes after the header at 0 and "a" at 1; the footer click appended "b".
        assertEquals("b", ((NewsRaiders) lv.getItemAtPosition(2)).getTitle());
        pull(lv);
        assertTrue(ApiProxy.waitFor(() -> told[0] == 2));
        // The pull reload replaces the two rows with page 1's single row, with no duplicates.
        assertEquals(1, rows(lv));
    }

    @Test
    public void zhuBo2CategoryButtonClearsHighlightsLoadsAndSearches() throws Exception {
        // Only the default type is answered, so the category request behind button 1 gets 500.
        api.answer("page=1&typeid=1926", page(false, item("a"), item("b")));
        ZhuBoFragment2 z = Robolectric.buildActivity(ZhuBoFragment2.class).setup().get();
        ListView lv = (ListView) z.findViewById(R.id.listview_zhubo);
        ListView buttons = (ListView) z.findViewById(R.id.lift_btn);
        assertTrue(ApiProxy.waitFor(() -> rows(lv) == 2));
        assertEquals(5, buttons.getCount());
        buttons.performItemClick(null, 1, 1);
        // The rows are cleared at once on click, before any reply.
        assertEquals(0, rows(lv));
        TextView picked = (TextView) buttons.getAdapter().getView(1, null, buttons).findViewById(R.id.names);
        assertEquals(0xff976FD2, picked.getCurrentTextColor());
        assertTrue(ApiProxy.waitFor(() -> "请检查网络是否连接正常".equals(ShadowToast.getTextOfLatestToast())));
        // The category is requested by arcenumid rather than typeid.
        assertTrue(api.asked("pageSize=20&page=1&arcenumid=3655").size() > 0);
        Intent search = searchFrom(z);
        assertEquals(3655, search.getIntExtra("typeid", 0));
        // Search gets the category id together with the "arcenumid" type name.
        assertEquals("arcenumid", search.getStringExtra("type"));
    }

    @Test
    public void zhuBo3KeyModesLoadTheirTypeAndSearchSends3344() throws Exception {
        // Type 3349 is asked with pageSize 200; the 3351 rule matches any page size.
        api.answer("pageSize=200&page=1&typeid=3349", page(true, item("a")))
                .answer("page=1&typeid=3351", page(true, item("c")));
        ZhuBoFragment3 z = Robolectric.buildActivity(ZhuBoFragment3.class).setup().get();
        ListView lv = (ListView) z.findViewById(R.id.listview_zhubo);
        ListView buttons = (ListView) z.findViewById(R.id.lift_btn);
        assertTrue(ApiProxy.waitFor(() -> rows(lv) == 1));
        assertEquals(3, buttons.getCount());
        // Button 2 loads type 3351 and empties the list first.
        buttons.performItemClick(null, 2, 2);
        assertEquals(0, rows(lv));
        // Watched after the click, so the first notice is the reply arriving.
        int[] told = watch(lv);
        assertTrue(ApiProxy.waitFor(() -> told[0] == 1));
        assertEquals("c", ((NewsRaiders) lv.getItemAtPosition(1)).getTitle());
        View none = z.findViewById(R.id.news_none_result_layout_zhubo);
        // Button 1's request has no answer here; the test expects the empty-result layout to show.
        buttons.performItemClick(null, 1, 1);
        assertTrue(ApiProxy.waitFor(() -> none.getVisibility() == View.VISIBLE));
        buttons.performItemClick(null, 0, 0);
        // Quick switches. The waits below require that both types were requested twice and every
        // reply handled, after which the list shows "c" and the empty layout is hidden.
        buttons.performItemClick(null, 2, 2);
        assertTrue(ApiProxy.waitFor(() -> api.asked("typeid=3349").size() == 2 && api.asked("page=1&typeid=3351").size() == 2));
        assertTrue(ApiProxy.settled());
        assertEquals("c", ((NewsRaiders) lv.getItemAtPosition(1)).getTitle());
        assertEquals(View.GONE, none.getVisibility());
        footer(lv).performClick();
        // The footer asks for page 2 of the last selected type, exactly once.
        assertTrue(ApiProxy.waitFor(() -> api.asked("page=2&typeid=3351").size() == 1));
        Intent search = searchFrom(z);
        // Here the typeid is sent as a string extra, not an int.
        assertEquals("3344", search.getStringExtra("typeid"));
        assertEquals("typeid", search.getStringExtra("type"));
    }

    @Test
    public void specialRaiderShowsTitleAndGridOfItsType() throws Exception {
        api.answer("pageSize=200&page=1&typeid=3811&order=weight", page(false, item("x")));
        // The extras choose the type, the name of the type field and the title.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SpecicalRaiderPage.class)
                .putExtra("typeid", 3811).putExtra("typename", "typeid").putExtra("title", "星动模式");
        SpecicalRaiderPage p = Robolectric.buildActivity(SpecicalRaiderPage.class, in).setup().get();
        assertEquals("星动模式", ((TextView) p.findViewById(R.id.title)).getText().toString());
        GridView grid = (GridView) p.findViewById(R.id.grid_tongyong);
        assertTrue(ApiProxy.waitFor(() -> grid.getCount() == 1));
        // The item click starts the detail screen with the item's aid.
        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(p).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("x", detail.getStringExtra("aid"));
    }
}
