package com.tencent.assistant.activity;

import android.view.View;

/** Retry on the groups' error page: shows the loading state and loads the first page again. */
class GroupRetryListener implements View.OnClickListener {
	private final GroupListActivity activity;

	GroupRetryListener(GroupListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLoading();
		// The same load as the first, by groupType, after the loading state shows.
		activity.model.load(activity.groupType);
	}
}
