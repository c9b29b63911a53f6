/*
 * Error-level logging under one tag; a null argument logs as the text null.
 */
package cn.lorvaria.rhythmmasterassist.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "rhythmmasterassist";

    public static void error(Object obj) {
        Log.e(TAG, String.valueOf(obj));
    }
}
