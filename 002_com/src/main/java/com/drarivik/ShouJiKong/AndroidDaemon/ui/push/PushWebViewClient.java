/*
 * Drives a push web activity's loading, error and content views from WebView callbacks, and
 * reroutes in-app navigation links. onPageStarted shows the loading view and records the URL,
 * onReceivedError stores the code on the activity, and onPageFinished reads that shared errorCode
 * to pick the content view or the error page.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;

import java.util.HashMap;

/**
 * Webview Client for PushWebView
 */
final class PushWebViewClient
			   extends
			     WebViewClient {
	final PushWebViewTemplateAct activity;

	private PushWebViewClient(PushWebViewTemplateAct activity)
	{
		this.activity = activity;
	}

	PushWebViewClient(PushWebViewTemplateAct activity, byte unused)
	{
		this(activity);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean flag = true;
		// Such links open page 18 with the full URL as dataString and then close this activity.
		// Returning true keeps the WebView from loading the link itself.
		if (url.startsWith("appnav://www.navigation.example")) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("dataString", url);
			map.put("fromOwnWebView", "true");
			ActivityNavigator.getInstance().openPage(
					18, 1, map, null,
					activity);
			activity.finish();
			return flag;
		}
		flag = super.shouldOverrideUrlLoading(view, url);
		return flag;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.errorView.setVisibility(View.INVISIBLE);
		activity.contentView.setVisibility(View.INVISIBLE);
		activity.currentUrl = url;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		activity.errorCode = errorCode;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// WebView error constants are negative, so any value of zero or above is treated as a page
		// with no error recorded.
		if (activity.errorCode >= 0) {
			activity.loadingView.setVisibility(View.INVISIBLE);
			activity.errorView.setVisibility(View.INVISIBLE);
			activity.contentView.setVisibility(View.VISIBLE);
		} else {
			PushWebViewTemplateAct.showErrorPage(activity);
		}
	}

}
