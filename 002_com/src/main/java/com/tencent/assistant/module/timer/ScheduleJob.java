package com.tencent.assistant.module.timer;

/** A job run every getInterval() seconds (the alarm carries its class name to the JobDispatcher). */
public interface ScheduleJob {
	int getJobId();

	boolean isEnabled();

	void onTrigger();

	/**
	 * In seconds.
	 */
	int getInterval();
}
