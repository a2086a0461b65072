/*
 * Singleton interval job whose interval comes from the "self_update_check_interval" setting
 * (default 10800), and whose trigger passes a SelfUpdateRunnable to TemporaryThreadManager.
 */
package com.tencent.assistant.module.timer.job;

import com.tencent.assistant.Settings;
import com.tencent.assistant.module.timer.SimpleBaseScheduleJob;
import com.tencent.assistant.utils.TemporaryThreadManager;

public class SelfUpdateTimerJob extends SimpleBaseScheduleJob {

	private static SelfUpdateTimerJob instance;

	/**
	 * Lazy singleton; synchronized so concurrent callers share one instance.
	 */
	public static synchronized SelfUpdateTimerJob getInstance() {
		if (instance == null) {
			instance = new SelfUpdateTimerJob();
		}
		return instance;
	}

	@Override
	public int getInterval() {
		return Settings.get().getInt("self_update_check_interval", 10800);
	}

	@Override
	public void onTrigger() {
		TemporaryThreadManager.get().start(new SelfUpdateRunnable(this));
	}

}
