/*
 * Robolectric tests for the article list and grid screens, run against the ApiProxy rule. Each
 * test scripts JSON answers by URL fragment, starts an activity, waits until rows arrive, then
 * drives pulls, footer clicks, scrolls and item clicks. It checks which URLs were requested, how
 * many rows are shown and which intents were started. The helpers build page JSON, fake gestures,
 * count queued requests and check the detail and search intents. Answers are matched by substring,
 * and the last matching rule wins, so a rule added later overrides earlier ones.
 */
package cn.lorvaria.rhythmmasterassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.PagerSlidingTabDatadapter2;
import cn.lorvaria.rhythmmasterassist.data.NewsRaiders;
import cn.lorvaria.rhythmmasterassist.view.XListView;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleListsTest {
    /**
     * Prefix of the article list URL; assertions append the page number and typeid.
     */
    static final String L = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=";
    @Rule
    public final ApiProxy api = new ApiProxy();

    /**
     * Example: page(true, "1") gives next true and one article with aid "1", title "t1" and litpic
     * pic("1"). This lets assertDetail work out the expected extras from the aid alone.
     */
    static String page(boolean next, String... aids) {
        StringBuilder b = new StringBuilder("{\"next\":" + next + ",\"data\":[");
        for (String a : aids) {
            // A comma is added only when the last character is not '[', so the first item has
            // none.
            b.append(b.charAt(b.length() - 1) == '[' ? "" : ",").append("{\"aid\":\"").append(a).append("\",\"title\":\"t")
                    .append(a).append("\",\"shorttitle\":\"\",\"description\":\"\",\"pubdate\":\"2020-01-02 10:00:00\",")
                    .append("\"litpic\":\"").append(pic(a)).append("\",\"arcurl\":\"http://api.example/html/").append(a).append(".html\"}");
        }
        return b.append("]}").toString();
    }

    static String pic(String aid) {
        return "http://img.api.example/" + aid + ".png";
    }

    static <T extends Activity> T start(Class<T> c, Object... kv) {
        Intent it = new Intent();
        for (int i = 0; i < kv.length; i += 2) {
            // kv alternates key and value. Integer values become int extras; any other value is
            // cast to String.
            if (kv[i + 1] instanceof Integer) it.putExtra((String) kv[i], (Integer) kv[i + 1]);
            else it.putExtra((String) kv[i], (String) kv[i + 1]);
        }
        // setup runs create, start and resume, so each screen has queued its first request when
        // start returns.
        return Robolectric.buildActivity(c, it).setup().get();
    }

    static int rows(ListView l) {
        // Leaves out the header and footer views, giving only data rows.
        return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    static void pull(ListView l) {
        // Down at y 10, then move and release at y 200: a 190 px drag, past XListView's 60 px
        // threshold, so the release triggers a refresh.
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 200, 0));
    }

    static void more(ListView l) {
        // The last adapter position is the footer; getView returns the footer view itself, so
        // performClick runs its click listener.
        l.getAdapter().getView(l.getCount() - 1, null, l).performClick();
    }

    /** Asserts action adds no request to the queue. */
    static void noRequest(Runnable action) {
        // Volley's getSequenceNumber increments on every call, including the one made by each add.
        // With no add in between, the second reading is exactly one higher.
        int n = MainApplication.queue.getSequenceNumber();
        action.run();
        assertEquals(n + 1, MainApplication.queue.getSequenceNumber());
    }

    /** Asserts the next started activity is cls and returns its intent. */
    static Intent opened(Activity a, Class<?> cls) {
        // Consumes the recorded intent, so successive checks see the activities in the order they
        // were started.
        Intent it = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return it;
    }

    static void assertDetail(Activity a, String aid) {
        Intent it = opened(a, NewsDetailActivity.class);
        assertEquals(aid, it.getStringExtra("aid"));
        assertEquals("t" + aid, it.getStringExtra("title"));
        assertEquals(pic(aid), it.getStringExtra("litpic"));
    }

    static void assertSearch(Activity a, int typeid, int noKeyWord) {
        Intent it = opened(a, SearchPage.class);
        assertEquals(typeid, it.getIntExtra("typeid", 0));
        assertEquals("typeid", it.getStringExtra("type"));
        assertEquals(noKeyWord, it.getIntExtra("no_key_word", 0));
    }

    /** A pull tells the list it emptied at once; a failed pull and a failed load stop their indicators. */
    static void assertPullAndFailures(ApiProxy api, XListView list, String part) {
        int[] told = CategoryScreensTest.watch(list);
        // A null answer makes the proxy reply 500 for this part from now on.
        api.answer(part, null);
        pull(list);
        // The list is emptied as soon as the pull starts, before any reply, so exactly one notice
        // has arrived.
        assertEquals(1, told[0]);
        assertTrue(ApiProxy.waitFor(() -> ShadowToast.shownToastCount() == 1));
        // Position 0 is the header; after the failed refresh it is collapsed again.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility());
        more(list);
        assertTrue(ApiProxy.waitFor(() -> ShadowToast.shownToastCount() == 2));
        // After the failed load, the footer label is back to the idle text.
        assertEquals("加载更多", ((TextView) list.getAdapter().getView(list.getCount() - 1, null, list)).getText().toString());
    }

    @Test
    public void newsRaidersPagesRefreshesAndOpens() {
        // Page 1 reports more pages, and page 2 reports the end.
        api.answer("page=1&typeid=1922", page(true, "1")).answer("page=2&typeid=1922", page(false, "2"));
        NewsRaidersPage p = start(NewsRaidersPage.class, "typeid", 1922, "title", "攻略");
        XListView list = p.findViewById(R.id.listview);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 1));
        more(list);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 2));
        assertEquals(1, api.asked(L + "2&typeid=1922").size());
        pull(list);
        // The pull asks for page 1 a second time and replaces the rows instead of appending,
        // leaving 1.
        assertTrue(ApiProxy.waitFor(() -> api.asked(L + "1&typeid=1922").size() == 2 && rows(list) == 1));
        // Position 1, because the header takes position 0.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertDetail(p, "1");
        p.findViewById(R.id.btn_search).performClick();
        assertSearch(p, 1922, 0);
        p.findViewById(R.id.searched).performClick();
        assertSearch(p, 1922, 0);
        assertPullAndFailures(api, list, "typeid=1922");
    }

    @Test
    public void emptyPageTurnsPullsOffAndFailureToasts() {
        // An empty first page that reports no more.
        api.answer("typeid=7", page(false));
        NewsRaidersPage p = start(NewsRaidersPage.class, "typeid", 7, "title", "空");
        XListView list = p.findViewById(R.id.listview);
        View none = p.findViewById(R.id.news_none_result_layout);
        assertTrue(ApiProxy.waitFor(() -> none.getVisibility() == View.VISIBLE));
        // After an empty first page, neither a pull nor a footer click may queue a request.
        noRequest(() -> {
            pull(list);
            more(list);
        });
        // typeid 8 has no answer, gets a 500, and the test expects the network toast.
        start(NewsRaidersPage.class, "typeid", 8, "title", "错");
        assertTrue(ApiProxy.waitFor(() -> "请检查网络是否连接正常".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void gameVideoListsFromItsOwnHost() {
        api.answer("typeid=1924", page(true, "1"));
        GameVideoActivity g = start(GameVideoActivity.class, "typeid", 1924, "title", "视频");
        XListView list = g.findViewById(R.id.listview);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 1));
        assertEquals(1, api.asked("http://assist-api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=1924").size());
        assertPullAndFailures(api, list, "typeid=1924");
    }

    @Test
    public void videoPageFiltersPagesAndOpens() {
        String v = "http://assistapi.vendor.example/index.php?m=Article&a=lists&pageSize=20&";
        // The "page=2" rule comes last, so page 2 of any query answers aid 3 with next false. The
        // escaped keyword is the percent-encoded form of the 歌 typed below.
        api.answer("typeid=5", page(true, "1")).answer("keyword=x", page(true, "9")).answer("keyword=%E6%AD%8C", page(true, "2"))
                .answer("page=2", page(false, "3"));
        VideoPage p = start(VideoPage.class, "typeid", 5, "title", "视频");
        GridView grid = p.findViewById(R.id.grid_tongyong);
        assertTrue(ApiProxy.waitFor(() -> grid.getCount() == 1));
        assertEquals(1, api.asked(v + "page=1&typeid=5&keyword=").size());
        ((EditText) p.findViewById(R.id.et_search)).setText("x");
        ((EditText) p.findViewById(R.id.et_search)).setText("歌");
        // "x" and then "歌" are typed back to back; the wait ends once the grid shows aid 2, the
        // answer to the second query.
        assertTrue(ApiProxy.waitFor(() -> grid.getAdapter().getCount() == 1 && "2".equals(((NewsRaiders) grid.getAdapter().getItem(0)).getAid())));
        assertTrue(ApiProxy.settled());
        // After every reply has been handled, only one item remains, so the earlier "x" reply
        // neither replaced nor added rows.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, api.asked(v + "page=1&typeid=5&keyword=%E6%AD%8C").size());
        // State 0 is idle. The first idle requests page 2, and a second idle while that load is
        // running queues nothing.
        shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, 0);
        noRequest(() -> shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, 0));
        assertTrue(ApiProxy.waitFor(() -> grid.getCount() == 2 && grid.getLastVisiblePosition() == 1));
        // This page-2 URL puts typeid before page, unlike the page-1 URL.
        assertEquals(1, api.asked(v + "typeid=5&page=2&keyword=%E6%AD%8C").size());
        // Once page 2 has reported no more pages, an idle scroll queues nothing.
        noRequest(() -> shadowOf(grid).getOnScrollListener().onScrollStateChanged(grid, 0));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertDetail(p, "2");
        p.findViewById(R.id.btn_search).performClick();
        assertSearch(p, 5, 0);
    }

    @Test
    public void guanKaLoadsOnceByWeightAndSearchesWithoutHotWords() {
        api.answer("typeid=31", page(true, "1")).answer("typeid=32", page(false));
        GuanKaPage g = start(GuanKaPage.class, "sid", 31, "title", "关卡");
        GridView grid = g.findViewById(R.id.grid_tongyong);
        assertTrue(ApiProxy.waitFor(() -> grid.getCount() == 1));
        // The sid extra becomes the typeid. The list is asked once, with pageSize 200 and
        // order=weight.
        assertEquals(1, api.asked("http://assist-api.example/index.php?m=Article&a=lists&pageSize=200&page=1&typeid=31&order=weight").size());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertDetail(g, "1");
        g.findViewById(R.id.btn_search).performClick();
        // This screen passes no_key_word 1 to the search screen.
        assertSearch(g, 31, 1);
        g.findViewById(R.id.searched).requestFocus();
        // Giving the search field focus opens the same search as the button.
        assertSearch(g, 31, 1);
        GuanKaPage none = start(GuanKaPage.class, "sid", 32, "title", "空");
        assertTrue(ApiProxy.waitFor(() -> none.findViewById(R.id.tongyong_none_result_layout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void listRequestsGiveUpAfterTenTimeouts() {
        // Every answer is held 3 s, so each request is still in the queue while retries() inspects
        // its policy.
        api.delay = 3000;
        start(NewsRaidersPage.class, "typeid", 41, "title", "");
        start(GameVideoActivity.class, "typeid", 42, "title", "");
        start(VideoPage.class, "typeid", 43, "title", "");
        start(GuanKaPage.class, "sid", 44, "title", "");
        Robolectric.buildActivity(ZhuBoFragment2.class).setup();
        Robolectric.buildActivity(ZhuBoFragment3.class).setup();
        TabFragmentsTest.host(fm -> new PagerSlidingTabDatadapter2(fm));
        for (String part : new String[] {"typeid=41", "typeid=42", "typeid=43", "typeid=44", "typeid=1926", "typeid=3349", "typeid=33274"}) {
            // For each screen, a request with this part must reach the proxy. Then exactly one
            // queued request with that part must exist, and its policy must allow 10 retries.
            assertTrue(part, ApiProxy.waitFor(() -> !api.asked(part).isEmpty()));
            assertEquals(part, Arrays.asList(10), ApiProxy.retries(part));
        }
    }
}
