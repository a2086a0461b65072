package com.tencent.assistant.component;

import android.view.View;

/** Retry on the comment page's error page loads the comments again. */
public class ErrorRetryListener implements View.OnClickListener {
	private final CommentDetailView view;

	public ErrorRetryListener(CommentDetailView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// The view decides how the reload runs; this only passes the click on.
		view.refresh();
	}
}
