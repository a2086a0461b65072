package com.tencent.assistant.component;

import android.view.View;

/** The comment page's footer asks for the next page of comments. */
public class RetryClickListener implements View.OnClickListener {
	private final CommentDetailView view;

	public RetryClickListener(CommentDetailView view) {
		this.view = view;
	}

	/**
	 * Hands the click to the view's resetFooter; nothing else happens here.
	 */
	public void onClick(View v) {
		view.resetFooter();
	}
}
