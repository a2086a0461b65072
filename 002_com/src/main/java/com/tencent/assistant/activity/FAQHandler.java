package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.assistant.module.AppStateManager;

/** Message 0: the FAQ footer shows how many feedback items the user has. */
class FAQHandler extends Handler {
	private final HelperFAQActivity activity;

	FAQHandler(HelperFAQActivity activity) {
		// Main looper, so the footer is set on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other messages and a missing footer are ignored; the count is read when the message is
		// handled.
		if (msg.what == 0 && activity.footView != null) {
			activity.footView.setFeedbackCount(AppStateManager.getInstance().getFeedbackCount());
		}
	}
}
