package com.tencent.assistant.login.activity;

/** Starts the quick sign-in through the phone manager (TMS) when it is there, else through QQ. */
public class LoadingTask implements Runnable {
	private final LoginTMSActivity activity;

	public LoadingTask(LoginTMSActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The check runs on the calling thread. Only the chosen sign-in starts on the UI thread.
		final boolean tms = activity.isTmsInstalled();
		activity.runOnUiThread(() -> {
			if (tms) {
				activity.quickLoginByTms();
			} else {
				activity.quickLoginByQQ();
			}
		});
	}
}
