package com.tencent.assistant.activity;

import com.tencent.assistant.component.WebViewFooter;

/** The browser footer's back, forward and refresh buttons drive its web view. */
public class FooterListener implements WebViewFooter.IWebViewFooterListener {
	private final BrowserActivity activity;

	public FooterListener(BrowserActivity activity) {
		this.activity = activity;
	}

	public void onBack() {
		if (activity.webView != null && activity.webView.canGoBack()) {
			activity.webView.goBack();
		}
		// The footer state is refreshed even when there was nowhere to go, keeping its buttons in
		// step.
		activity.updateFooterState();
	}

	public void onForward() {
		if (activity.webView != null && activity.webView.canGoForward()) {
			activity.webView.goForward();
		}
		activity.updateFooterState();
	}

	public void onFresh() {
		if (activity.webView != null) {
			// No footer refresh here, since a reload leaves the history as it was.
			activity.webView.reload();
		}
	}
}
