// Stand-in for ImageCache of the trinea android-common library: fetches images over HTTP off the
// main thread, keeps them in memory and sets them on ImageViews on the main thread.
package cn.trinea.android.common.service.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCache {
	private final Map<String, Bitmap> images = new ConcurrentHashMap<String, Bitmap>();
	// the url each view waits for (main thread only), so a recycled list row keeps its newest image
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService pool = Executors.newFixedThreadPool(3);

	/** Shows the image of url on view; true if it was in memory, else it is fetched. */
	public boolean get(final String url, final View view) {
		if (url == null || url.length() == 0 || view == null) {
			return false;
		}
		wanted.put(view, url);
		Bitmap bitmap = images.get(url);
		if (bitmap != null) {
			show(view, bitmap);
			return true;
		}
		pool.execute(new Runnable() {
			public void run() {
				final Bitmap loaded = load(url);
				if (loaded == null) {
					return;
				}
				images.put(url, loaded);
				mainHandler.post(new Runnable() {
					public void run() {
						if (url.equals(wanted.get(view))) {
							show(view, loaded);
						}
					}
				});
			}
		});
		return false;
	}

	/** Stores the cached URLs in the SharedPreferences named tag. */
	public void saveDataToDb(Context context, String tag) {
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit()
				.putStringSet("urls", new HashSet<String>(images.keySet())).apply();
	}

	private static void show(View view, Bitmap bitmap) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageBitmap(bitmap);
		}
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
