/*
 * Covers the search page, the article detail with its video chain, and the collected-articles
 * list, using the page fixtures and helpers of ArticleListsTest. Search answers come in pages
 * whose next flag decides whether a further page is requested. The detail test follows each
 * started intent by building the next activity from it.
 */
package cn.lorvaria.rhythmmasterassist;

import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.L;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.assertDetail;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.more;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.noRequest;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.opened;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.page;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.pic;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.rows;
import static cn.lorvaria.rhythmmasterassist.ArticleListsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class SearchDetailTest {
    /**
     * The single hot word in the fixtures, as it appears percent-encoded in the search request.
     */
    static final String SONG = "&keyword=%E6%AD%8C";
    @Rule
    public final ApiProxy api = new ApiProxy();

    /**
     * videos is pasted inside the array brackets, so "" gives an empty array and no video button.
     * pubdate is a full timestamp of which the page shows only "01-02".
     */
    static String detail(String aid, String videos) {
        return "{\"aid\":\"" + aid + "\",\"title\":\"t" + aid + "\",\"url\":\"http://api.example/html/" + aid
                + ".html\",\"pubdate\":\"2020-01-02 10:00:00\",\"bodyshipinarray\":[" + videos + "]}";
    }

    @Test
    public void searchPageHotWordsPagesAndNone() {
        api.answer("a=hotwords&typeid=1922", "{\"data\":[\"歌\",\"\"]}").answer(SONG, page(true, "1"))
                .answer("page=2", page(false, "2")).answer("keyword=%E6%97%A0", page(false));
        SearchPage s = start(SearchPage.class, "typeid", 1922, "type", "typeid");
        LinearLayout words = s.findViewById(R.id.hotwords);
        ListView list = s.findViewById(R.id.listview);
        // The hot-word fixture has one word and one empty string, so exactly one word view is
        // expected.
        assertTrue(ApiProxy.waitFor(() -> words.getChildCount() == 1 && words.getVisibility() == View.VISIBLE));
        s.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        words.getChildAt(0).performClick();
        // Tapping the word runs the search and hides the word bar.
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 1 && words.getVisibility() == View.GONE));
        assertEquals(1, api.asked(L + "1&typeid=1922" + SONG).size());
        more(list);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 2));
        assertEquals(1, api.asked(L + "2&typeid=1922" + SONG).size());
        // Page 2 answered with next false, so asking for more must send nothing.
        noRequest(() -> more(list));
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        assertDetail(s, "2");
        ((EditText) s.findViewById(R.id.searched)).setText("无");
        s.findViewById(R.id.btn_search).performClick();
        assertTrue(ApiProxy.waitFor(() -> s.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE));
    }

    @Test
    public void searchPageWithoutHotWordsSendsStringTypeid() {
        api.answer("typeid=3344", page(false, "1"));
        // typeid arrives as a String here and no_key_word suppresses the hot-word request, yet
        // typeid=3344 must still reach the search URL.
        SearchPage s = start(SearchPage.class, "typeid", "3344", "type", "typeid", "no_key_word", 1);
        ((EditText) s.findViewById(R.id.searched)).setText("歌");
        s.findViewById(R.id.btn_search).performClick();
        ListView list = s.findViewById(R.id.listview);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 1));
        assertEquals(1, api.asked(L + "1&typeid=3344" + SONG).size());
        assertEquals(0, api.asked("hotwords").size());
        assertEquals(View.GONE, s.findViewById(R.id.hotwords).getVisibility());
    }

    @Test
    public void detailShowsArticleAndPlaysItsVideos() {
        api.answer("a=view&aid=5", detail("5", "\"http://v.api.example/a.mp4\"")).answer("aid=6", detail("6", ""));
        NewsDetailActivity d = start(NewsDetailActivity.class, "aid", "5", "title", "文章", "litpic", pic("5"));
        View video = d.findViewById(R.id.btn_video);
        assertTrue(ApiProxy.waitFor(() -> video.getVisibility() == View.VISIBLE));
        assertEquals("t5", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("01-02", ((TextView) d.findViewById(R.id.tv_date)).getText().toString());
        assertEquals("http://api.example/html/5.html", shadowOf(d.<WebView>findViewById(R.id.webview)).getLastLoadedUrl());
        video.performClick();
        // The video list is built from the intent the detail page started.
        VidoListActivity v = Robolectric.buildActivity(VidoListActivity.class, opened(d, VidoListActivity.class)).setup().get();
        ListView list = v.findViewById(R.id.list);
        assertEquals("http://v.api.example/a.mp4", list.getItemAtPosition(0));
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent it = opened(v, FullScreenVideo.class);
        assertEquals("http://v.api.example/a.mp4", it.getStringExtra("url"));
        FullScreenVideo f = Robolectric.buildActivity(FullScreenVideo.class, it).setup().get();
        ShadowVideoView sv = shadowOf(f.<VideoView>findViewById(R.id.video_view));
        assertEquals("http://v.api.example/a.mp4", sv.getVideoURIString());
        assertEquals(ShadowVideoView.START, sv.getCurrentVideoState());
        // An article with an empty video array shows its date but no video button.
        NewsDetailActivity none = start(NewsDetailActivity.class, "aid", "6", "title", "t6", "litpic", pic("6"));
        assertTrue(ApiProxy.waitFor(() -> "01-02".equals(((TextView) none.findViewById(R.id.tv_date)).getText().toString())));
        assertEquals(View.GONE, none.findViewById(R.id.btn_video).getVisibility());
    }

    @Test
    public void collectedArticleIsListedAndOpens() {
        // The list is empty before anything is collected.
        CollectListPage empty = start(CollectListPage.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
        NewsDetailActivity d = start(NewsDetailActivity.class, "aid", "5", "title", "t5", "litpic", pic("5"));
        // Collecting on the detail page is expected to persist, so a new list page shows the
        // article.
        d.findViewById(R.id.btn_collect).performClick();
        CollectListPage c = start(CollectListPage.class);
        ListView list = c.findViewById(R.id.listview);
        assertEquals(View.GONE, c.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, rows(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertDetail(c, "5");
    }
}
