package com.tencent.assistant.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.assistant.js.JsBridge;

/**
 * Loads the browser's pages in its own web view: "jsb://" links go to the page's JsBridge, other
 * schemes than http(s) to the app that handles them; the progress bar, footer and error page follow
 * the load.
 */
public class BrowserWebViewClient extends WebViewClient {
	private final BrowserActivity activity;

	public BrowserWebViewClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Bridge links never load: true is returned even when no jsBridge exists, so the link is
		// swallowed.
		if (url.startsWith(JsBridge.JS_BRIDGE_SCHEME)) {
			if (activity.jsBridge != null) {
				activity.jsBridge.invoke(url);
			}
			return true;
		}
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// false lets the web view load http and https pages itself.
			return false;
		}
		// Any other scheme goes to an outside app; with none to take it, the current page stays.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.setTitleLoading(false);
		if (activity.jsBridge != null) {
			activity.jsBridge.updateStartLoadTime();
			// The load start is stamped before the authorization for this url is loaded.
			activity.jsBridge.loadAuthorization(url);
		}
		activity.updateFooterState();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
		activity.setTitle(view.getTitle());
		activity.setTitleLoading(true);
		if (activity.jsBridge != null) {
			activity.jsBridge.updateLoadedTime();
			activity.jsBridge.doPageLoadFinished();
		}
		activity.updateFooterState();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Every load error, whatever its code or url, calls retryLoad(true).
		activity.retryLoad(true);
	}
}
