package com.tencent.assistant.activity;

/** Shortly after the update list opens: its title and empty page are brought up to date, and the tip about updating on Wi-Fi may show. */
public class DelayedRefreshTask implements Runnable {
	private final UpdateListActivity activity;

	public DelayedRefreshTask(UpdateListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Title and empty page first; showAutoDownloadTips then decides whether the tip shows.
		activity.refreshTitleAndError();
		activity.showAutoDownloadTips();
	}
}
