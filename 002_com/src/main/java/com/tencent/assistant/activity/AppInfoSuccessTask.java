package com.tencent.assistant.activity;

import com.tencent.assistant.adapter.DownloadInfoMultiAdapter;

/** The download page's own app info came: the "creating" row goes, the task's own row stands in the list. */
class AppInfoSuccessTask implements Runnable {
	private final DownloadActivity activity;
	private final int seq;

	AppInfoSuccessTask(DownloadActivity activity, int seq) {
		this.activity = activity;
		this.seq = seq;
	}

	@Override
	public void run() {
		// A reply to an older request is dropped: only the activity's current requestId may clear
		// the creating row.
		if (seq == activity.requestId) {
			activity.adapter.setCreatingStatus(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.NONE);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
