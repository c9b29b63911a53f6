/*
 * Lazily created shared checker. checkAppUpdate issues a GET for JSON and compares its versionCode
 * with the installed one from getVersionCode. It calls showUpdateDialog only when the remote code
 * is higher, and showMsg decides whether the other outcomes show a toast.
 */
package cn.lorvaria.rhythmmasterassist.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.lorvaria.rhythmmasterassist.MainApplication;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

/**
 * Fetches the update JSON and offers the download when its versionCode is above the app's own.
 */
public class UpdateManager {
    private static UpdateManager instance;

    public static synchronized UpdateManager getUpdateManager() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void checkAppUpdate(final Context context, final boolean showMsg, String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing versionCode reads as 0, which is not above any installed code
                        // of 0 or more, so the reply counts as up to date. For example, remote 12
                        // against installed 11 shows the dialog, while 11 against 11 does not.
                        int remoteCode = response.optInt("versionCode", 0);
                        if (remoteCode > getVersionCode(context)) {
                            showUpdateDialog(context, response.optString("versionName"),
                                    response.optString("updateLog"), response.optString("downloadUrl"));
                        } else if (showMsg) {
                            ToastUtils.show(context, "您当前已经是最新版本");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With showMsg false a failed request is silent, so the dialog is the only
                        // thing that can ever appear.
                        if (showMsg) {
                            ToastUtils.show(context, "无法获取版本更新信息");
                        }
                    }
                });
        MainApplication.queue.add(request);
    }

    private static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup counts as version 0, so any positive remote code then triggers the
            // dialog.
            return 0;
        }
    }

    private void showUpdateDialog(final Context context, String versionName, String updateLog, final String downloadUrl) {
        // A finishing Activity is skipped so that no dialog is put on a closing screen; other
        // contexts go straight to the builder.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + versionName)
                .setMessage(updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the download URL with ACTION_VIEW, so whichever installed app
                        // handles that URI takes it.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
