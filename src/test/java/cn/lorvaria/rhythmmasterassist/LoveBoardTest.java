/*
 * Exercises the love-board screens and the NetAddress parsers under Robolectric, with the ApiProxy
 * rule answering the app's HTTP requests. The helpers post, page and status build JSON reply
 * bodies that tests register through api.answer. The helpers rows, row and footer read the list
 * back through its adapter, which holds one extra view before the posts and a load-more footer
 * after them. Loading is asynchronous, so each test polls ApiProxy.waitFor before asserting, then
 * checks the URLs recorded by api.asked to see what was sent.
 */
package cn.lorvaria.rhythmmasterassist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.data.LoveData;
import cn.lorvaria.rhythmmasterassist.util.NetAddress;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoveBoardTest {
    /**
     * Board list query without its page number; tests append the page plus the did and, for the
     * user's own posts, uid parameters, e.g. BOARD + "1&did=123152".
     */
    static final String BOARD = "m=love&a=index&pageSize=20&page=";
    @Rule
    public final ApiProxy api = new ApiProxy();

    /**
     * Builds one complete post with type "0" and sex "1", which the board renders as "QQ: " and
     * "男"; the did matches the did value the app sends in its requests.
     */
    static String post(String id, String nick) {
        return "{\"id\":\"" + id + "\",\"type\":\"0\",\"sex\":\"1\",\"number\":\"12345\",\"nick\":\"" + nick
                + "\",\"did\":\"123152\",\"game\":\"g\",\"introduce\":\"hi\",\"senddate\":\"01-02\"}";
    }

    /**
     * Builds a list page, e.g. page(true, post("1", "A")) gives {"next":true,"data":[{...}]};
     * next=true is what lets the footer fetch another page.
     */
    static String page(boolean next, String... posts) {
        return "{\"next\":" + next + ",\"data\":[" + String.join(",", posts) + "]}";
    }

    static String status(int s, String msg) {
        return "{\"status\":" + s + ",\"msg\":\"" + msg + "\"}";
    }

    /**
     * Subtracts the leading view and the trailing footer, so an adapter count of 3 means one post.
     */
    static int rows(ListView l) {
        return l.getCount() - 2;
    }

    /**
     * Adapter position i + 1 skips the leading view; the five fields are joined with a trailing
     * "|", giving e.g. "阿|男|QQ: 12345|hi|01-02|".
     */
    static String row(ListView l, int i) {
        View v = l.getAdapter().getView(i + 1, null, l);
        String s = "";
        for (int id : new int[] {R.id.item_love_nick, R.id.item_love_sex, R.id.item_love_number,
                R.id.item_love_introduce, R.id.item_love_date}) {
            s += ((TextView) v.findViewById(id)).getText() + "|";
        }
        return s;
    }

    static TextView footer(ListView l) {
        return (TextView) l.getAdapter().getView(l.getCount() - 1, null, l);
    }

    /**
     * A drag from y=10 to y=200 in one gesture, as used here to trigger pull-to-refresh on the
     * list.
     */
    static void pull(ListView l) {
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 200, 0));
    }

    /**
     * The expected toast text also serves as the failure message, so a timeout names the toast
     * that never appeared.
     */
    static void click(Activity a, int id, String toast) {
        a.findViewById(id).performClick();
        assertTrue(toast, ApiProxy.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * commit() writes synchronously, so the uid is already stored when the next activity is built
     * and reads it.
     */
    static void uid(int uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("rhythmmasterassist", 0).edit()
                .putInt("uid", uid).commit();
    }

    @Test
    public void boardListsAllPostsPagesOnAndOpensCommitAndMine() {
        // The replace swaps type and sex in the second post to "1" and "0", so its row must render
        // as "微信: " and "女".
        api.answer(BOARD + "1&did=123152", page(true, post("1", "阿")))
                .answer(BOARD + "2&did=123152", page(false, post("2", "B").replace("0\",\"sex\":\"1", "1\",\"sex\":\"0")));
        LoveActivity a = Robolectric.buildActivity(LoveActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 1));
        assertEquals("阿|男|QQ: 12345|hi|01-02|", row(list, 0));
        pull(list);
        // Page 1 said next=true, so the footer click fetches page 2; page 2 says next=false, which
        // turns the footer into "没有更多了".
        footer(list).performClick();
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 2));
        assertEquals("B|女|微信: 12345|hi|01-02|", row(list, 1));
        assertEquals("没有更多了", footer(list).getText().toString());
        // Page 1 must have been requested only once, even after the pull gesture.
        assertEquals(1, api.asked(BOARD + "1&").size());
        // Tapping a post on the public board starts nothing, unlike the user's own list.
        list.performItemClick(null, 1, 1);
        ShadowActivity s = shadowOf(a);
        assertNull(s.getNextStartedActivity());
        a.findViewById(R.id.btn_commit).performClick();
        assertEquals(LoveCommitActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.btn_mine).performClick();
        assertEquals(MyLoveNoticeActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void commitKeepsBoxesExclusiveAndHandlesEachReply() {
        uid(7);
        LoveCommitActivity a = Robolectric.buildActivity(LoveCommitActivity.class).setup().get();
        CheckBox qq = a.findViewById(R.id.qq), wx = a.findViewById(R.id.weixin);
        CheckBox man = a.findViewById(R.id.sexman), nv = a.findViewById(R.id.sexwomen);
        // The QQ and WeChat boxes act as a pair that always keeps exactly one checked: unchecking
        // WeChat checks QQ again.
        wx.performClick();
        assertTrue(wx.isChecked() && !qq.isChecked());
        wx.performClick();
        assertTrue(qq.isChecked() && !wx.isChecked());
        wx.performClick();
        nv.performClick();
        assertTrue(nv.isChecked() && !man.isChecked());
        // With the number empty, the form is rejected locally and nothing is sent, so the four
        // later submissions are the only create requests.
        click(a, R.id.complete, "联系号码不能为空哦~");
        ((EditText) a.findViewById(R.id.editnub)).setText("12345");
        ((EditText) a.findViewById(R.id.editname)).setText("小 a");
        ((EditText) a.findViewById(R.id.editdesc)).setText("你好&x");
        // No reply is registered yet, so this first send fails; it still records the URL checked
        // below.
        click(a, R.id.complete, "提交留言失败");
        List<String> sent = api.asked("a=create");
        assertEquals(1, sent.size());
        // type=1 comes from WeChat, sex=0 from the female box, and the nickname is form-encoded,
        // so the space becomes "+".
        assertTrue(sent.get(0), sent.get(0).startsWith("http://zhushouapi.assist.example/index.php?m=love&a=create"
                + "&a=create&uid=7&type=1&number=12345&sex=0&did=123152&nick=%E5%B0%8F+a&game=%"));
        // The "&" in the description is encoded as %26, so it cannot split the query string.
        assertTrue(sent.get(0).endsWith("&introduce=%E4%BD%A0%E5%A5%BD%26x"));
        api.answer("a=create", status(0, ""));
        // Each status code maps to a different toast: 0 means a duplicate post, 2 shows the
        // server's msg as is, and 1 means success.
        click(a, R.id.complete, "已存在相似贴，请不要重复提交");
        api.answer("a=create", status(2, "满了"));
        click(a, R.id.complete, "满了");
        api.answer("a=create", status(1, ""));
        api.delay = 2500;
        click(a, R.id.complete, "数据提交成功");
        // Success opens the board again and closes the form.
        assertEquals(LoveActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Without an active network the form toasts and sends nothing, so the count stays at 4:
        // failure, 0, 2 and 1.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(a, R.id.complete, "当前无网络连接");
        assertEquals(4, api.asked("a=create").size());
    }

    @Test
    public void myNoticesPageReloadAndOpenEditForResult() {
        uid(7);
        String mine = "&did=123152&uid=7";
        api.answer(BOARD + "1" + mine, page(true, post("1", "A")));
        MyLoveNoticeActivity a = Robolectric.buildActivity(MyLoveNoticeActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 1));
        // Page 2 has no reply, so loading it fails with the network toast; the footer falls back
        // to "加载更多" and the empty-state layout stays hidden because rows exist.
        footer(list).performClick();
        assertTrue(ApiProxy.waitFor(() -> "请检查网络是否连接正常".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("加载更多", footer(list).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.news_none_result_layout).getVisibility());
        api.answer(BOARD + "2" + mine, page(false, post("2", "B")));
        footer(list).performClick();
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 2));
        assertEquals("B|男|QQ: 12345|hi|01-02|", row(list, 1));
        // Position 2 is the second post, "B", because position 0 is the leading view.
        list.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoveMotifyActivity.class.getName(), edit.intent.getComponent().getClassName());
        // The edit screen gets the post's type, number, sex, nick, description and id as string
        // extras.
        assertEquals("0 12345 1 B hi 2", String.join(" ", edit.intent.getStringExtra("type"),
                edit.intent.getStringExtra("number"), edit.intent.getStringExtra("sex"),
                edit.intent.getStringExtra("nickname"), edit.intent.getStringExtra("desContent"),
                edit.intent.getStringExtra("id")));
        Object before = list.getAdapter();
        // A RESULT_OK reply from the edit screen reloads page 1 into a new adapter, so the list
        // drops back to one row.
        shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ApiProxy.waitFor(() -> list.getAdapter() != before));
        assertEquals(2, api.asked(BOARD + "1" + mine).size());
        assertEquals(1, rows(list));
        api.answer(BOARD + "1" + mine, page(false, post("1", "A")));
        Object reloaded = list.getAdapter();
        pull(list);
        assertTrue(ApiProxy.waitFor(() -> list.getAdapter() != reloaded));
        assertEquals(1, rows(list));
        // A null reply makes the reload fail; the test then waits for the leading view to become
        // GONE.
        api.answer(BOARD + "1" + mine, null);
        pull(list);
        assertTrue(ApiProxy.waitFor(() -> list.getAdapter().getView(0, null, list).getVisibility() == View.GONE));
        api.answer(BOARD + "1" + mine, page(false, post("1", "A")));
        pull(list);
        assertTrue(ApiProxy.waitFor(() -> rows(list) == 1));
        assertEquals(View.GONE, a.findViewById(R.id.news_none_result_layout).getVisibility());
        // No reply is registered for uid=8, so a fresh screen shows the empty-state layout
        // together with the network toast.
        uid(8);
        MyLoveNoticeActivity b = Robolectric.buildActivity(MyLoveNoticeActivity.class).setup().get();
        assertTrue(ApiProxy.waitFor(() -> b.findViewById(R.id.news_none_result_layout).getVisibility() == View.VISIBLE));
        assertEquals("请检查网络是否连接正常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myNoticesRequestRetriesTenTimesAtMost() {
        api.delay = 3000;
        Robolectric.buildActivity(MyLoveNoticeActivity.class).setup();
        assertTrue(ApiProxy.waitFor(() -> !api.asked(BOARD).isEmpty()));
        // The single recorded retry setting for the request is 10.
        assertEquals(Arrays.asList(10), ApiProxy.retries());
    }

    @Test
    public void motifyShowsThePostAndHandlesEachReply() {
        uid(7);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LoveMotifyActivity.class).putExtra("type", "0")
                .putExtra("number", "12345").putExtra("sex", "0").putExtra("nickname", "小 a")
                .putExtra("desContent", "hi").putExtra("id", "5");
        LoveMotifyActivity a = Robolectric.buildActivity(LoveMotifyActivity.class, i).setup().get();
        assertEquals("12345", ((TextView) a.findViewById(R.id.tv_number)).getText().toString());
        // sex "0" shows the female block and hides the male one; the second activity below checks
        // the reverse for "1".
        assertEquals(View.VISIBLE, a.findViewById(R.id.lin_girl).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.lin_boy).getVisibility());
        assertEquals("小 a hi", ((TextView) a.findViewById(R.id.editname)).getText() + " "
                + ((TextView) a.findViewById(R.id.editdesc)).getText());
        click(a, R.id.complete, "留言更新失败");
        String url = api.asked("a=edit").get(0);
        // The edit URL carries the same fields as a create, plus the post id at the end.
        assertTrue(url, url.contains("m=love&a=create&a=edit&uid=7&type=0&number=12345&sex=0&did=123152&nick=%E5%B0%8F+a"));
        assertTrue(url.endsWith("&introduce=hi&id=5"));
        api.answer("a=edit", status(0, ""));
        // Status 0 means the once-a-day edit limit; status 1 sets RESULT_OK and finishes, which
        // triggers the reload seen in the notices test.
        click(a, R.id.complete, "修改失败，每天只能修改一次！");
        api.answer("a=edit", status(1, ""));
        api.delay = 2500;
        click(a, R.id.complete, "修改成功");
        assertEquals(3, api.asked("a=edit").size());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
        LoveMotifyActivity b = Robolectric.buildActivity(LoveMotifyActivity.class, i.putExtra("sex", "1")).setup().get();
        assertEquals(View.VISIBLE, b.findViewById(R.id.lin_boy).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.lin_girl).getVisibility());
    }

    @Test
    public void utf8StringEncodesFreeTextAsUtf8() {
        // Both copies of the helper form-encode as UTF-8: the space becomes "+", "&" becomes %26
        // and "=" becomes %3D.
        assertEquals("%E5%B0%8F+a%26b%3D", LoveCommitActivity.getUTF8XMLString("小 a&b="));
        assertEquals("%E5%B0%8F+a%26b%3D", LoveMotifyActivity.getUTF8XMLString("小 a&b="));
    }

    @Test
    public void newsLoveDataReadsNextAndCompleteItems() throws Exception {
        // The result is {next, list}; a null data array yields an empty list rather than an error.
        Object[] none = NetAddress.getNewsLoveData(new JSONObject("{\"next\":false,\"data\":null}"));
        assertEquals(false, none[0]);
        assertTrue(((List<?>) none[1]).isEmpty());
        // The item carrying only an id is not in the result, so the list has just the complete
        // post, with size 1.
        Object[] some = NetAddress.getNewsLoveData(new JSONObject(page(true, "{\"id\":\"9\"}", post("1", "A"))));
        assertEquals(true, some[0]);
        List<?> list = (List<?>) some[1];
        LoveData d = (LoveData) list.get(0);
        assertEquals("1 0 1 12345 A 123152 g hi 01-02 1", String.join(" ", d.getId(), d.getType(), d.getSex(),
                d.getNumber(), d.getNick(), d.getDid(), d.getGame(), d.getIntroduce(), d.getSenddate(), "" + list.size()));
    }

    @Test
    public void loveDataReadsStatusAndMsgOrMsgAlone() throws Exception {
        assertArrayEquals(new Object[] {1, "ok"}, NetAddress.getLoveData(new JSONObject(status(1, "ok"))));
        // Without a status field the status comes back as -1, with the msg still read.
        assertArrayEquals(new Object[] {-1, "x"}, NetAddress.getLoveData(new JSONObject("{\"msg\":\"x\"}")));
    }
}
