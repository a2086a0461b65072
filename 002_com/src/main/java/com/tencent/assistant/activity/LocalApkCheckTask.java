package com.tencent.assistant.activity;

import com.tencent.assistant.localres.LocalResManager;

/** Reads the installed apps off the main thread, then has the download page ask for its app's info. */
class LocalApkCheckTask implements Runnable {
	private final DownloadActivity activity;

	LocalApkCheckTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The installed apps are read first, then the info request follows; a null appModel skips
		// it.
		LocalResManager.getInstance().getLocalApkList();
		if (activity.appModel != null) {
			activity.requestAppInfo(null);
		}
	}
}
