package com.tencent.assistant.module.timer;

import com.tencent.assistant.utils.XLog;

/** Runs the job an alarm names: its class's getInstance() when enabled. */
public class JobDispatcher {

	public void dispatch(String jobClass) {
		try {
			// The class must have a public static no-argument getInstance; invoke(null) calls it
			// as a static method.
			Object job = Class.forName(jobClass).getMethod("getInstance").invoke(null);
			// A disabled job, or an object of neither kind, is skipped without a run.
			if (job instanceof TimePointJob && ((TimePointJob) job).isEnabled()) {
				((TimePointJob) job).onTrigger();
			} else if (job instanceof ScheduleJob && ((ScheduleJob) job).isEnabled()) {
				((ScheduleJob) job).onTrigger();
			}
		} catch (Exception e) {
			// Any failure, such as a missing class or no getInstance, is logged and not thrown.
			XLog.e("JobDispatcher", "job " + jobClass + ": " + e);
		}
	}
}
