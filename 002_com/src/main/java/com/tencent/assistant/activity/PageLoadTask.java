package com.tencent.assistant.activity;

import com.tencent.assistant.js.JsHelper;

/** Loads the browser's page with the JS scope it was opened with; without a url it shows the error page. */
public class PageLoadTask implements Runnable {
	private final BrowserActivity activity;

	public PageLoadTask(BrowserActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// A view not yet built or already gone: nothing loads.
		if (activity.webView == null) {
			return;
		}
		// A null or empty url goes to the error page instead of loading.
		if (activity.url == null || activity.url.length() == 0) {
			activity.retryLoad(true);
			return;
		}
		// The JS scope is set before loading, so the page's scripts start under it.
		JsHelper.setAuthorizationState(activity, activity.url, activity.urlOpenScope);
		activity.webView.loadUrl(activity.url);
	}
}
