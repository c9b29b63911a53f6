package cn.lorvaria.rhythmmasterassist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.Whitelist;

/**
 * - 这个Activity用Cordova打开html页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class XYXActivity extends FragmentActivity implements CordovaInterface {
	/**
	 * Activity context
	 */
	private Context context;
	private ArrayList<PluginEntry> pluginEntries;
	private CordovaWebView webView;
	private String weburl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cordova_xyx);
		context = this;
		// 设置全屏
		setFullScreen(true);
		// getExtras() returns null when the intent has no extras, so this page must be started
		// with a weburl extra or this line throws.
		weburl = getIntent().getExtras().getString("weburl");
		initView();
	}

	private void initView() {
		webView = (CordovaWebView) findViewById(R.id.game_WV);
		initWebView();
		// The cast works because context is this activity, which implements CordovaInterface.
		CordovaWebViewClient wvc = new CordovaWebViewClient((CordovaInterface) context,
				webView) {
			/**
			 * 链接完成加载
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			/**
			 * 开始加载
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 拦截微信支付所用
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A payment link is handed via ACTION_VIEW to whatever app handles it; if none is
				// installed, startActivity throws ActivityNotFoundException.
				if (url.startsWith("weixin://wap/pay?")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
					return true;
				} else if (url.contains("http://h5.m.vendor.example/open")) {
					finish();
					return true;
				}
				// Returning true after loading the link here keeps the WebView from also loading
				// it on its own.
				webView.loadUrl(url);
				return true;
			}
		};
		webView.setWebViewClient(wvc);
	}

	// 初始化webview的设置
	private void initWebView() {
		// The internal whitelist admits every URL into the view, while only tel: and sms: links
		// are allowed out to other apps.
		internalWhitelist.addWhiteListEntry("*", false);
		externalWhitelist.addWhiteListEntry("tel:*", false);
		externalWhitelist.addWhiteListEntry("sms:*", false);
		prefs.set("loglevel", "DEBUG");
		webView.init(this, makeWebViewClient(webView),
				makeChromeClient(webView), pluginEntries, internalWhitelist,
				externalWhitelist, prefs);
		webView.loadUrlIntoView(weburl);
		// LOAD_CACHE_ELSE_NETWORK uses a cached copy even when it has expired and goes to the
		// network only when there is none.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓存模式,都是做了一个数据缓存。
		webView.getSettings().setDatabaseEnabled(true);// 做网络数据缓存用的
		webView.getSettings().setAppCacheEnabled(true);// 做网络数据缓存用的
	}

	private CordovaWebViewClient makeWebViewClient(CordovaWebView appView) {
		return appView.makeWebViewClient(this);
	}

	private CordovaChromeClient makeChromeClient(CordovaWebView appView) {
		return appView.makeWebChromeClient(this);
	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so these are ready
	 * for initWebView even though they are declared below it.
	 */
	private CordovaPreferences prefs = new CordovaPreferences();
	private Whitelist internalWhitelist = new Whitelist();
	private Whitelist externalWhitelist = new Whitelist();
	/**
	 * Get the Android activity.
	 * 
	 * @return
	 */
	public Activity getActivity() {
		return this;
	}

	/**
	 * Plugins run background work here; the cached pool creates threads on demand and reuses idle
	 * ones.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	/**
	 * Get the thread pool.
	 * 
	 * @return
	 */
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	/**
	 * Primary callback function
	 * 
	 * @param id
	 *            The message's id
	 * @param data
	 *            The message's optional arguments
	 * @return always null
	 */
	public Object onMessage(String id, Object data) {
		if (id.equals("onPageStarted")) {

		}
		else if (id.equals("onPageFinished")) {

		}
		return null;
	}

	/**
	 * Request code and plugin of the one pending activity result; setting a new plugin first
	 * cancels the old one.
	 */
	private int activityRequestCode;
	private CordovaPlugin activityResultCallBack;

	/**
	 * Sets the plugin to receive the activity result; a previously set
	 * plugin is told that its request was cancelled.
	 * 
	 * @param plugin
	 *            The plugin to receive the result
	 */
	public void setActivityResultCallback(CordovaPlugin plugin) {
		if (activityResultCallBack != null) {
			activityResultCallBack.onActivityResult(activityRequestCode, Activity.RESULT_CANCELED,
					null);
		}
		activityResultCallBack = plugin;
	}

	public void startActivityForResult(CordovaPlugin command, Intent intent,
			int requestCode) {
		// Must run before the request code is overwritten, so the previous plugin's cancellation
		// carries its own code, e.g. 5, and not the new one.
		setActivityResultCallback(command);
		activityRequestCode = requestCode;
		startActivityForResult(intent, requestCode);
	}

	// 设置全屏
	private void setFullScreen(Boolean full) {
		// onCreate passes true, so only the first branch runs in this page.
		if (full) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			WindowManager.LayoutParams params = this.getWindow().getAttributes();
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key in both cases, so the default handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();// 返回上一页面
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// webView is null if onCreate threw before initView, for example on a missing weburl
		// extra.
		if (webView != null) {
			webView.destroy();
		}
	}
}
