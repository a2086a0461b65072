package com.tencent.assistant.module.timer;

/** A schedule job that does its work in onTrigger itself. */
public abstract class SimpleBaseScheduleJob extends BaseScheduleJob {

	/**
	 * Left empty, because onTrigger does the work.
	 */
	@Override
	protected void doJob() {
	}
}
