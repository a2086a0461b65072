package com.tencent.assistant.activity;

/** After the installed-app manager closes, drops its list of apps. */
public class ClearCacheTask implements Runnable {
	private final InstalledAppManagerActivity activity;

	public ClearCacheTask(InstalledAppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Empties the list in place; the activity keeps the same list object.
		activity.appModelList.clear();
	}
}
