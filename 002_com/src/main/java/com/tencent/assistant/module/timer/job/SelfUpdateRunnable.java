package com.tencent.assistant.module.timer.job;

import com.tencent.assistant.module.update.AppUpdateEngine;

/** The timed check for a new version of this app: the update check of the installed apps, this one among them. */
public class SelfUpdateRunnable implements Runnable {

	public SelfUpdateRunnable(SelfUpdateTimerJob job) {
	}

	public void run() {
		AppUpdateEngine.getInstance().requestUpdateLaunch(AppUpdateEngine.REQUEST_LANUCH_TYPE.TYPE_COMMON_UPDATE, null);
	}
}
