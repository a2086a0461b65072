package com.tencent.assistant.activity;

import com.tencent.assistant.adapter.DownloadInfoMultiAdapter;

/** The market knows no such app: the download page's "creating" row shows the failure and its retry. */
class AppInfoNullTask implements Runnable {
	private final DownloadActivity activity;

	AppInfoNullTask(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.FAIL);
	}
}
