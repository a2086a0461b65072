package com.tencent.assistant.module.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 3 (apps were added): checks the updates of the recently changed apps. */
public class RefreshHandler extends Handler {

	public RefreshHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Every other message is ignored.
		if (msg.what == 3) {
			// Runs on this handler's looper, so the check is started from that thread.
			AppUpdateEngine.getInstance().checkUpdateInBackground();
		}
	}
}
