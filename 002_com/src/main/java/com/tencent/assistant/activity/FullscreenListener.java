package com.tencent.assistant.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.assistant.apilevel.FullscreenableChromeClient;

/**
 * The browser's part of a full-screen chrome client: a page's full-screen view (a video) covers the
 * window until the page leaves full screen; progress and title as BrowserChromeClient shows them.
 */
public class FullscreenListener implements FullscreenableChromeClient.IFullscreenListener {
	private final BrowserActivity activity;
	private View customView;

	public FullscreenListener(BrowserActivity activity) {
		this.activity = activity;
	}

	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// One full-screen view at a time: a second request is told at once its view is hidden, and
		// the first stays.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		customView = view;
		// The window goes full screen before the view is laid over the whole decor view.
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		((ViewGroup) activity.getWindow().getDecorView()).addView(view,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void onHideCustomView() {
		// Hiding with no view shown does nothing, so a repeated hide changes nothing.
		if (customView != null) {
			((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
			customView = null;
			// The flag is cleared after the view is removed, undoing the show in reverse order.
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}

	public void onReceivedTitle(WebView view, String title) {
		activity.setTitle(title);
	}
}
