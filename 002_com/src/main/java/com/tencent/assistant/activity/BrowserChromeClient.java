package com.tencent.assistant.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the browser page's load progress and title. */
public class BrowserChromeClient extends WebChromeClient {
	private final BrowserActivity activity;

	public BrowserChromeClient(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// newProgress runs from 0 to 100, a ProgressBar's default maximum.
		activity.progressBar.setProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// A title may come before the load ends; onPageFinished sets the title again.
		activity.setTitle(title);
	}
}
