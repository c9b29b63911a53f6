/*
 * Creates the shared Volley request queue and image cache once when the process starts. Activities
 * and adapters reach them through the static fields, which are set before any activity is created.
 */
package cn.lorvaria.rhythmmasterassist;

import android.app.Application;

import cn.trinea.android.common.service.impl.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app-wide Volley queue and image cache.
 */
public class MainApplication extends Application {
    public static RequestQueue queue;
    public static ImageCache IMAGE_CACHE;

    @Override
    public void onCreate() {
        super.onCreate();
        queue = Volley.newRequestQueue(this);
        IMAGE_CACHE = new ImageCache();
    }
}
