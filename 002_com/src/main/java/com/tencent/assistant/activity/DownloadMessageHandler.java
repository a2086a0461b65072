package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The download page's delayed work: 1 sets the group title bar once the list has scrolled to the asked group. */
class DownloadMessageHandler extends Handler {
	private final DownloadActivity activity;

	DownloadMessageHandler(DownloadActivity activity) {
		// Main looper: the title bar is updated on the UI thread whoever sends the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.updateGroupHeader();
		}
	}
}
