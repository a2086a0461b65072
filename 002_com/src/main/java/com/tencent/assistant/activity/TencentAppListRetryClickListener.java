package com.tencent.assistant.activity;

import android.view.View;

/** Retry on the app list's error page: shows the loading state and loads the first page again. */
class TencentAppListRetryClickListener implements View.OnClickListener {
	private final TencentAppListActivity activity;

	TencentAppListRetryClickListener(TencentAppListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The list hides first, so only the spinner shows while the first page loads again.
		activity.listView.setVisibility(View.GONE);
		activity.progressBar.setVisibility(View.VISIBLE);
		activity.appLoader.loadData();
	}
}
