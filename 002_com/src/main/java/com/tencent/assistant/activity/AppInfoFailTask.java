package com.tencent.assistant.activity;

import com.tencent.assistant.adapter.DownloadInfoMultiAdapter;

/** The request for the app failed, or the market knows no such app: the download page's "creating" row shows the failure and its retry. */
class AppInfoFailTask implements Runnable {
	private final DownloadActivity activity;

	AppInfoFailTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Marks the creating row failed and redraws the list at once; no request id is compared
		// here.
		activity.adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.FAIL);
	}
}
