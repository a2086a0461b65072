package com.tencent.assistant.collection;

import android.view.View;

/** Retry on the collection's error page loads the first page again. */
public class ErrorRetryListener implements View.OnClickListener {
	private final CollectionListActivity activity;

	public ErrorRetryListener(CollectionListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// The error page is hidden and loading is shown before the refresh starts, so its result
		// replaces the loading view.
		activity.errorPage.setVisibility(View.GONE);
		activity.showLoading();
		activity.collectionManager.refresh();
	}
}
