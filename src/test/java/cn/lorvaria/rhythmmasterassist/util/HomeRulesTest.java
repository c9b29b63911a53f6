/*
 * Robolectric tests for four home-screen behaviours: friendly relative time strings, e-mail
 * validation, the app update check and the double-back exit helper. The update test gives the
 * ApiProxy rule a JSON body for each URL path. The check helper then waits until Volley's queue is
 * empty, so the toast and dialog asserts see the finished result.
 */
package cn.lorvaria.rhythmmasterassist.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.KeyEvent;

import cn.lorvaria.rhythmmasterassist.ApiProxy;
import cn.lorvaria.rhythmmasterassist.DoubleClickExitHelper;
import cn.lorvaria.rhythmmasterassist.MainApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    @Rule
    public final ApiProxy api = new ApiProxy();

    /**
     * Parses a local "yyyy-MM-dd HH:mm:ss" time into epoch milliseconds, giving friendly_time2 a
     * fixed "now".
     */
    static long at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
    }

    @Test
    public void friendlyTimeCountsMinutesHoursThenCalendarDays() throws Exception {
        long noon = at("2026-06-10 12:00:00");
        // Against noon, 11:59:01 is 59 s earlier, 11:00:01 is 3599 s (59 minutes) and 11:00:00 is
        // exactly 3600 s, which is the first "1小时前".
        assertEquals("刚刚", StringUtils.friendly_time2("2026-06-10 11:59:01", noon));
        assertEquals("59分钟前", StringUtils.friendly_time2("2026-06-10 11:00:01", noon));
        assertEquals("1小时前", StringUtils.friendly_time2("2026-06-10 11:00:00", noon));
        // The two times are only six minutes apart, but they fall on different dates, so days are
        // counted by calendar date.
        assertEquals("昨天", StringUtils.friendly_time2("2026-06-09 23:59:00", at("2026-06-10 00:05:00")));
        assertEquals("前天", StringUtils.friendly_time2("2026-06-08 00:00:00", noon));
        // A date a year back shows month and day only; a string not in the parsed format comes
        // back unchanged, and null gives null.
        assertEquals("06-10", StringUtils.friendly_time2("2025-06-10 12:00:00", noon));
        assertEquals("2026/06/10", StringUtils.friendly_time2("2026/06/10", noon));
        assertNull(StringUtils.friendly_time2(null, noon));
    }

    @Test
    public void emailNeedsNameAtSignAndDottedDomain() {
        assertTrue(StringUtils.isEmail("a.b+c@mail.example.com"));
        // Rejected inputs are null, a domain without a dot, and a name with a space; each string
        // is its own failure message.
        for (String bad : new String[] {null, "a@b", "a b@c.cn"}) {
            assertFalse(bad, StringUtils.isEmail(bad));
        }
    }

    static void check(Activity a, boolean showMsg, String url) {
        UpdateManager.getUpdateManager().checkAppUpdate(a, showMsg, url);
        // done once the queue holds no request (Volley finishes a request after delivering it)
        assertTrue(ApiProxy.waitFor(() -> {
            boolean[] busy = {false};
            // Because the filter returns false, it visits every pending request and cancels none,
            // so busy only records whether any remain.
            MainApplication.queue.cancelAll(r -> {
                busy[0] = true;
                return false;
            });
            return !busy[0];
        }));
    }

    @Test
    public void updateOffersOnlyAHigherVersionCodeAndIsSilentWithoutMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed versionCode 9 makes /v9 the same version and /v10 a higher one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 9;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        api.answer("/v9", "{\"versionCode\":9}").answer("/v10", "{\"versionCode\":10}");
        // With showMsg false, an equal version and a failing URL both stay silent: no toast and no
        // dialog.
        check(a, false, "http://api.example/v9");
        check(a, false, "http://api.example/fail");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        check(a, true, "http://api.example/v9");
        assertEquals("您当前已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A higher versionCode shows the dialog even though showMsg is false.
        check(a, false, "http://api.example/v10");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void exitNeedsASecondBackWithinTwoSeconds() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        DoubleClickExitHelper helper = new DoubleClickExitHelper(a);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(helper.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        // After exactly 2000 ms, the second press still only toasts, so the exit window is
        // strictly under two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(helper.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(a.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This third press comes 1999 ms after the previous one, so it falls inside the window and
        // finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        helper.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(a.isFinishing());
    }
}
