package com.tencent.assistant.module.timer;

/** A job run at hours of the day (the alarm carries its class name to the JobDispatcher). */
public interface TimePointJob {
	int getJobId();

	boolean isEnabled();

	void onTrigger();

	/** The hours of the day it runs at. */
	int[] getTriggerTimes();
}
