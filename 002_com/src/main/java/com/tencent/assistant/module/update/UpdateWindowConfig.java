package com.tencent.assistant.module.update;

/** When a timed check runs: its trigger hours, and the hour windows it checks once in (begin * 100 + end). */
public class UpdateWindowConfig {
	/**
	 * The arrays are kept, not copied, so changing them changes this config.
	 */
	public int[] triggerTimes;
	public int[] windowRanges;

	public UpdateWindowConfig(int[] triggerTimes, int[] windowRanges) {
		this.triggerTimes = triggerTimes;
		this.windowRanges = windowRanges;
	}
}
