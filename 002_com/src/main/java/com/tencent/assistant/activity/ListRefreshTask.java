package com.tencent.assistant.activity;

/** Reads the download page's tasks again from the downloads. */
class ListRefreshTask implements Runnable {
	private final DownloadActivity activity;

	ListRefreshTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The adapter must be set before this runs; it is used without a check.
		activity.adapter.reload();
	}
}
