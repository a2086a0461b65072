package com.tencent.assistant.activity;

/** After the APK manager closes, its scan ends. */
public class ApkMgrDestroyTask implements Runnable {
	private final ApkMgrActivity activity;

	public ApkMgrDestroyTask(ApkMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Ends the scan so it stops reporting into a closed screen.
		activity.localResManager.stopScan();
	}
}
