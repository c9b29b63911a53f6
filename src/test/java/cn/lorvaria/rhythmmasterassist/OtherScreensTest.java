/*
 * Drives five screens end to end under Robolectric: password recovery, the mini-game web view, a
 * plain web page, the app collection and the about page. The api rule is given canned answers with
 * answer() and queried with asked() about the requests the screens sent. open() builds an activity
 * with string extras, toasted() checks the latest toast and shows() searches a view tree for a
 * text.
 */
package cn.lorvaria.rhythmmasterassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorvaria.rhythmmasterassist.adapter.PhoneassistAdatper;

import org.apache.cordova.CordovaPlugin;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    @Rule
    public final ApiProxy api = new ApiProxy();

    /**
     * Extras come as alternating key and value. open(GGWebActivity.class, "webtitle", "t",
     * "weburl", u) puts two extras. An odd count throws at extras[k + 1].
     */
    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * text.equals is called on the expected text, so the absence of any toast (null) gives false
     * instead of throwing.
     */
    static boolean toasted(String text) {
        return ApiProxy.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Depth-first search. Buttons are TextViews, so their labels match too.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void returnPwdChecksTheAddressAndSendsIt() {
        UserReturnPwdPage page = open(UserReturnPwdPage.class);
        EditText mail = page.findViewById(R.id.usermanage_username_returnpwd);
        View submit = page.findViewById(R.id.btn_login_returnpwd_submit);
        submit.performClick();
        assertTrue(toasted("注册邮箱不能为空！"));
        mail.setText("a+b@x");
        submit.performClick();
        assertTrue(toasted("注册邮箱输入不正确!"));
        // The current network info is kept so it can be restored once the offline case is done.
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        mail.setText("a+b@x.cn");
        submit.performClick();
        assertTrue(toasted("请检查网络是否正常,密码找回失败"));
        // While offline the page must report failure without sending any request.
        assertTrue(api.urls.isEmpty());
        shadowOf(cm).setActiveNetworkInfo(net);
        api.answer("mod=lostpasswd", "{\"status\":0,\"msg\":\"无此邮箱\"}");
        submit.performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(toasted("无此邮箱"));
        // After an error answer the progress dialog is gone and the page stays open for another
        // try. A status of 1 later closes it.
        assertFalse(dialog.isShowing() || page.isFinishing());
        // The address reaches the server percent-encoded.
        assertEquals(1, api.asked("mod=lostpasswd&lostpwsubmitzhushouapi=yes&email=a%2Bb%40x.cn").size());
        api.answer("mod=lostpasswd", "{\"status\":1}");
        submit.performClick();
        assertTrue(toasted(NetAddressTest.PWD_OK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void returnPwdFailureClosesTheDialogAndSlowMailIsSentOnce() {
        UserReturnPwdPage page = open(UserReturnPwdPage.class);
        ((EditText) page.findViewById(R.id.usermanage_username_returnpwd)).setText("a@x.cn");
        View submit = page.findViewById(R.id.btn_login_returnpwd_submit);
        // No answer is set up for this first submit, so it is expected to fail and still close the
        // dialog.
        submit.performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(toasted("请检查网络是否正常,密码找回失败"));
        assertFalse(dialog.isShowing());
        api.answer("mod=lostpasswd", "{\"status\":0,\"msg\":\"无此邮箱\"}");
        // With api.delay at 2500 the reply is slow. The count of two requests in total shows the
        // second click's mail was sent only once.
        api.delay = 2500;
        submit.performClick();
        assertTrue(toasted("无此邮箱"));
        assertEquals(2, api.asked("mod=lostpasswd").size());
    }

    @Test
    public void miniGameLoadsFullScreenAndRoutesUrls() {
        String game = "http://h5.api.example/g.html", next = "http://h5.api.example/2.html", pay = "weixin://wap/pay?p=1";
        XYXActivity a = open(XYXActivity.class, "weburl", game);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView view = a.findViewById(R.id.game_WV);
        ShadowWebView web = shadowOf(view);
        assertEquals(game, web.getLastLoadedUrl());
        // The activity's CordovaPlugin overload is expected to pass request code 42 through to the
        // started activity.
        a.startActivityForResult(new CordovaPlugin(), new Intent(Intent.ACTION_PICK), 42);
        assertEquals(42, shadowOf(a).getNextStartedActivityForResult().requestCode);
        WebViewClient client = web.getWebViewClient();
        // A non-http scheme is handed to the system as an ACTION_VIEW intent, and the web view
        // keeps the game URL.
        assertTrue(client.shouldOverrideUrlLoading(view, pay));
        assertEquals(game, web.getLastLoadedUrl());
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + pay, i.getAction() + i.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, next));
        assertEquals(next, web.getLastLoadedUrl());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        web.setCanGoBack(true);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        // A down and up pair of back events raises the goBack count by one, to two, and the
        // activity stays open.
        a.dispatchKeyEvent(back);
        a.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
        assertEquals(2, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        web.setCanGoBack(false);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
        // A new activity is needed because the first one is finishing. A link to another host
        // closes this one.
        XYXActivity b = open(XYXActivity.class, "weburl", game);
        WebView v2 = b.findViewById(R.id.game_WV);
        assertTrue(shadowOf(v2).getWebViewClient().shouldOverrideUrlLoading(v2, "http://h5.m.vendor.example/open?id=1"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void webPageShowsTitleAndUrlAndGoesBack() {
        GGWebActivity a = open(GGWebActivity.class, "webtitle", "活动", "weburl", "http://www.api.example/a.html");
        assertEquals("活动", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://www.api.example/a.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        a.findViewById(R.id.btn_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void appCollectionListsAppsAndOpensTheDownload() {
        api.answer("m=android&a=lists", "{\"data\":[" + NetAddressTest.app(7, "tk").replace('\'', '"') + "]}");
        PhoneassistCollection a = open(PhoneassistCollection.class);
        ListView list = a.findViewById(R.id.list_app);
        assertTrue(ApiProxy.waitFor(() -> list.getAdapter() instanceof PhoneassistAdatper));
        // The collection asks for the first page of 20.
        assertEquals(1, api.asked("m=android&a=lists&pageSize=20&page=1").size());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("节拍", ((TextView) row.findViewById(R.id.app_list_item_name_text1)).getText().toString());
        row.findViewById(R.id.download_btn_xiazai).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The download opens in a browser with the aid and token from app(7, "tk").
        assertEquals("http://marketapi.example/index.php?m=android&a=download&aid=7&token=tk", i.getDataString());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        AboutActivity a = open(AboutActivity.class);
        View root = a.findViewById(android.R.id.content);
        assertTrue(shows(root, a.getString(R.string.app_name)));
        assertTrue(shows(root, "版本 1.0"));
    }
}
