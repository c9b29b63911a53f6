// Stand-in for Apache Cordova Android 3.x (org.apache.cordova): a plain android.webkit.WebView
// with the two clients installed; plugins, whitelists and preferences are not used.
package org.apache.cordova;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.List;

public class CordovaWebView extends WebView {
	public CordovaWebView(Context context) {
		super(context);
	}

	public CordovaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the plugin entries, whitelists and preferences, which Cordova's own init keeps and
	 * uses.
	 */
	public void init(CordovaInterface cordova, CordovaWebViewClient webViewClient,
			CordovaChromeClient webChromeClient, List<PluginEntry> pluginEntries,
			Whitelist internalWhitelist, Whitelist externalWhitelist,
			CordovaPreferences preferences) {
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(webViewClient);
		setWebChromeClient(webChromeClient);
	}

	public void loadUrlIntoView(String url) {
		loadUrl(url);
	}

	public CordovaWebViewClient makeWebViewClient(CordovaInterface cordova) {
		return new CordovaWebViewClient(cordova, this);
	}

	public CordovaChromeClient makeWebChromeClient(CordovaInterface cordova) {
		return new CordovaChromeClient(cordova, this);
	}
}
