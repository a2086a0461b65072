package com.tencent.assistant.activity;

import com.tencent.assistant.component.CommentDetailView;

/** A comment published on the detail screen: its first tab shows the detail again when it is back. */
public class DetailCommentListener implements CommentDetailView.CommentSucceedListener {
	private final AppDetailActivity activity;

	public DetailCommentListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void onCommentSucceed(boolean succeed) {
		// A failed comment leaves the flag as it was; success only marks it, the refresh runs
		// later.
		if (succeed) {
			activity.needsRefresh = true;
		}
	}
}
