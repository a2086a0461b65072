package com.tencent.assistant.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/** A download a browser page starts is handed to the phone's app for its link. */
public class BrowserDownloadListener implements DownloadListener {
	private final BrowserActivity activity;

	public BrowserDownloadListener(BrowserActivity activity) {
		this.activity = activity;
	}

	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		try {
			// The web view does not download by itself; another app gets the link. If none can
			// take it, the exception is caught and nothing happens.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
