package com.tencent.assistant.activity;

import android.view.View;

/** Retry on the browser's error page loads its page again. */
public class ErrorPageListener implements View.OnClickListener {
	private final BrowserActivity activity;

	public ErrorPageListener(BrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.toggleErrorPage(true);
		if (activity.webView != null) {
			// Without a web view only the error page is toggled and no load starts.
			activity.webView.loadUrl(activity.url);
		}
	}
}
