/*
 * Reports connectivity as true only when a connectivity service exists and its active network
 * reports connected; no service or no active network gives false.
 */
package cn.lorvaria.rhythmmasterassist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {
    /** Whether the active network is connected. */
    public static boolean isConnecting(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
