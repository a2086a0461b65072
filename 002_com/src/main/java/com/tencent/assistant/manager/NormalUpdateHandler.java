package com.tencent.assistant.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.qq.AppService.AstApp;

/** The update the user is asked about: its notification (id 104), and the user putting it off. */
public class NormalUpdateHandler {
	private final SelfUpdateManager manager;

	public NormalUpdateHandler(SelfUpdateManager manager) {
		this.manager = manager;
	}

	/** Takes the update's notification back. */
	public void cancel() {
		((NotificationManager) AstApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(104);
	}

	/** The user closed the dialog: the update waits until the next check. */
	public void onUserCancel() {
		// Only the pending flag is set here. The notification (104) stays until cancel() takes it
		// back.
		manager.setPending(true);
	}
}
