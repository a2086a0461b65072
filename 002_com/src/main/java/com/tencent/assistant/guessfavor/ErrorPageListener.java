package com.tencent.assistant.guessfavor;

import android.view.View;

/** Retry on the page's error page loads a batch again. */
public class ErrorPageListener implements View.OnClickListener {
	private final GuessFavorActivity activity;

	public ErrorPageListener(GuessFavorActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.errorPage.setVisibility(View.GONE);
		// Each retry asks the loader for its next batch, not the one that failed.
		activity.loader.load();
		activity.showLoading();
	}
}
