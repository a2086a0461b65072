package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.adapter.DownloadInfoMultiAdapter;

/** The retry button of the download page's "creating" row: asks for the app's info again. */
class AdapterActionListener implements View.OnClickListener {
	private final DownloadActivity activity;

	AdapterActionListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// With no app to ask about, there is nothing to retry.
		if (activity.appModel == null) {
			return;
		}
		activity.adapter.setCreatingStatusAndRefresh(DownloadInfoMultiAdapter.CreatingTaskStatusEnum.CREATING);
		// Reset before requestAppInfo, so that call runs with the flag cleared.
		activity.isResolvingLocalApk = false;
		activity.requestAppInfo(null);
	}
}
