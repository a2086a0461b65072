/*
 * Singleton interval job that reports collected statistics when triggered, with its interval read
 * from Settings on every getInterval call.
 */
package com.tencent.assistant.module.timer.job;

import com.tencent.assistant.Settings;
import com.tencent.assistant.module.timer.SimpleBaseScheduleJob;
import com.tencent.assistant.st.StatReporter2;

public class STReportTimerJob extends SimpleBaseScheduleJob {

	private static STReportTimerJob instance;

	/**
	 * Lazy singleton; synchronized so concurrent callers share one instance.
	 */
	public static synchronized STReportTimerJob getInstance() {
		if (instance == null) {
			instance = new STReportTimerJob();
		}
		return instance;
	}

	@Override
	public int getInterval() {
		return Settings.get().getStReportInterval() ;
	}

	@Override
	public void onTrigger() {
		StatReporter2.getInstance().report();
	}

}
