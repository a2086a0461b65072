package com.tencent.assistant.manager;

/** After a forced update's download: the file is checked and installed, or the download retried. */
public class PostInstallTask implements Runnable {
	private final SelfUpdateManager manager;

	/**
	 * taskId is not kept; run() only calls the manager's install().
	 */
	public PostInstallTask(SelfUpdateManager manager, String taskId) {
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.install();
	}
}
