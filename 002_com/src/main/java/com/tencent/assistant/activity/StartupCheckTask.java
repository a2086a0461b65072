package com.tencent.assistant.activity;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/** Run after the Wi-Fi transfer screen opens with Wi-Fi off: it says so, with the retry offered. */
class StartupCheckTask implements Runnable {
	private final WifiTransferActivity activity;

	StartupCheckTask(WifiTransferActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Runs later, so the title may be gone or the screen closing; then nothing shows.
		if (activity.titleView != null && !activity.isFinishing()) {
			activity.titleView.showTryAgain();
			activity.showMessage(activity.getString(R.string.wifi_not_available));
		}
	}
}
