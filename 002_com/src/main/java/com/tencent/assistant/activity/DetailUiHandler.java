package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 (sent when the detail screen pauses): its first tab reloads its detail when the screen comes back. */
public class DetailUiHandler extends Handler {
	private final AppDetailActivity activity;

	public DetailUiHandler(AppDetailActivity activity) {
		// Bound to the main looper, so the flag is set on the UI thread whichever thread sends
		// message 1.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.needsRefresh = true;
		}
	}
}
