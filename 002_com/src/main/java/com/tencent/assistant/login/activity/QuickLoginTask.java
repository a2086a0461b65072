package com.tencent.assistant.login.activity;

import android.app.Activity;

import com.tencent.assistant.login.PluginLoginIn;

/**
 * Quick sign-in through the QQ app. It needs QQ (version 83 or later) to answer; without it the
 * attempt ends as cancelled, on the main thread.
 */
public class QuickLoginTask implements Runnable {
	private final QQuickLoginDialog dialog;

	public QuickLoginTask(QQuickLoginDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		// Below 83 the attempt is reported as cancelled, with no data, on the main handler. At 83
		// or later this task does nothing more.
		if (PluginLoginIn.getMobileQVersionCode() < 83) {
			PluginLoginIn.getMainHandler().post(() -> dialog.handleQuickLoginResult(0, Activity.RESULT_CANCELED, null));
		}
	}
}
