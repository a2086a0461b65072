package com.tencent.assistant.module.update;

/** After a failed update check, tries the self-update instead while retries are left. */
public class FailureRetryTask implements Runnable {
	private final AppUpdateEngine engine;

	public FailureRetryTask(AppUpdateEngine engine) {
		this.engine = engine;
	}

	public void run() {
		engine.retryStartUpdate();
	}
}
