package com.tencent.assistant.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Frame clock of the download bar's animation: message 1 redraws the bar, which asks for the next frame. */
public class UpdateEventListener extends Handler {
	private final DownloadProgressBar bar;

	public UpdateEventListener(DownloadProgressBar bar) {
		super(Looper.getMainLooper());
		this.bar = bar;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only code 1 redraws; this handler runs on the main looper, where invalidate must be
		// called.
		if (msg.what == 1) {
			bar.invalidate();
		}
	}
}
