package com.tencent.assistant.js;

import com.tencent.assistant.activity.BrowserActivity;

/**
 * A page's setWebView call, on the main thread: its title, the footer toolbar (0 hides, 1 shows),
 * the title bar (0 hides, 1 shows) and the title's share button (1 shows); -1 leaves a bar as it is.
 */
public class SetWebViewRunnable implements Runnable {
	private final JsBridge bridge;
	private final String title;
	private final int toolbar;
	private final int titlebar;
	private final int buttonVisible;
	private final String callback;
	private final int seqId;
	private final String method;

	public SetWebViewRunnable(JsBridge bridge, String title, int toolbar, int titlebar, int buttonVisible, String callback,
			int seqId, String method) {
		this.bridge = bridge;
		this.title = title;
		this.toolbar = toolbar;
		this.titlebar = titlebar;
		this.buttonVisible = buttonVisible;
		this.callback = callback;
		this.seqId = seqId;
		this.method = method;
	}

	public void run() {
		Object a = bridge.mActivityRef == null ? null : bridge.mActivityRef.get();
		// Without a live browser screen (none set, already collected, or another kind of activity)
		// the page gets error -7 and nothing changes.
		if (!(a instanceof BrowserActivity)) {
			bridge.responseFail(callback, seqId, method, -7);
			return;
		}
		BrowserActivity activity = (BrowserActivity) a;
		// The title is set on every call, whatever the bar values are.
		activity.setTitle(title);
		if (toolbar != -1) {
			activity.updateFooterVisibility(toolbar == 0);
		}
		if (titlebar != -1) {
			activity.setTitleVisibility(titlebar == 1);
		}
		// Unlike the bars, the button has no -1: any value but 1, -1 included, passes false.
		activity.setTitleLoading(buttonVisible == 1);
		bridge.response(callback, seqId, method, "");
	}
}
