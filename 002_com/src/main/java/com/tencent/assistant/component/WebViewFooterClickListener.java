package com.tencent.assistant.component;

import android.view.View;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/** Hands a tap on the browser footer's back, forward or refresh button to the footer's listener. */
public class WebViewFooterClickListener implements View.OnClickListener {
	private final WebViewFooter footer;

	public WebViewFooterClickListener(WebViewFooter footer) {
		this.footer = footer;
	}

	public void onClick(View v) {
		// The listener is read at tap time, so one set or cleared later applies; with none, taps
		// do nothing.
		WebViewFooter.IWebViewFooterListener listener = footer.listener;
		if (listener == null) {
			return;
		}
		int id = v.getId();
		// Taps on views with other ids are ignored.
		if (id == R.id.webview_back_img) {
			listener.onBack();
		} else if (id == R.id.webview_forward_img) {
			listener.onForward();
		} else if (id == R.id.webview_fresh_img) {
			listener.onFresh();
		}
	}
}
