package com.tencent.assistant.module.timer.job;

import com.tencent.assistant.module.timer.BaseScheduleJob;
import com.tencent.assistant.module.update.AppUpdateEngine;

/** Every 12 hours: checks the updates of the apps changed since the last check. */
public class GetAppExInfoScheduleJob extends BaseScheduleJob {
	private static GetAppExInfoScheduleJob instance;

	/**
	 * Made on first use; the lock keeps two threads from making two instances.
	 */
	public static synchronized GetAppExInfoScheduleJob getInstance() {
		if (instance == null) {
			instance = new GetAppExInfoScheduleJob();
		}
		return instance;
	}

	public int getInterval() {
		// 12 * 3600 = 43,200 seconds, twelve hours.
		return 12 * 3600;
	}

	protected void doJob() {
		AppUpdateEngine.getInstance().checkUpdateInBackground();
	}
}
