package com.tencent.assistant.apilevel;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** A chrome client (API 14 and up) that lets a page's video go full screen; its listener shows it. */
public class FullscreenableChromeClient extends WebChromeClient {

	/** Shows and hides a page's full-screen view, and the page's progress and title. */
	public interface IFullscreenListener {
		void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

		void onHideCustomView();

		void onProgressChanged(WebView view, int newProgress);

		void onReceivedTitle(WebView view, String title);
	}

	/**
	 * Every callback is forwarded to it, so it must not be null.
	 */
	private final IFullscreenListener listener;

	public FullscreenableChromeClient(IFullscreenListener listener) {
		this.listener = listener;
	}

	/**
	 * The listener keeps the callback; calling it tells the page its full-screen view was closed.
	 */
	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		listener.onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		listener.onHideCustomView();
	}

	/**
	 * Progress and title are forwarded too, because this client replaces any other chrome client
	 * on the page.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		listener.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		listener.onReceivedTitle(view, title);
	}
}
