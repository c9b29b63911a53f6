/*
 * Intercepts the back key for an activity. The first press records the time and shows a hint
 * toast; a second press within the interval finishes the activity. Every back press is consumed,
 * and other keys return false so they pass through.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Back must be pressed twice within 2 s to leave the activity.
 */
public class DoubleClickExitHelper {
    private static final long EXIT_INTERVAL = 2000;
    private final Activity mActivity;
    private long mLastPress;
    private Toast mToast;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // Zero means there was no earlier press. For example, presses at 5000 and 6500 ms uptime
        // differ by 1500, which is under 2000, so the activity finishes.
        if (mLastPress != 0 && now - mLastPress < EXIT_INTERVAL) {
            if (mToast != null) {
                mToast.cancel();
            }
            mActivity.finish();
        } else {
            mLastPress = now;
            mToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            mToast.show();
        }
        return true;
    }
}
