package com.tencent.assistant.activity;

import android.view.View;

/** Retry on a topic list's error page: shows the loading state and loads the first page again. */
class SpecialRetryClickListener implements View.OnClickListener {
	private final SpecialActivity activity;

	SpecialRetryClickListener(SpecialActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Loading shows first, so the error page is gone before the request starts.
		activity.showLoading();
		activity.topicLoader.loadFirstPage();
	}
}
