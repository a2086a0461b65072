package com.tencent.assistant.activity;

import android.widget.AbsListView;

import com.tencent.assistant.component.invalidater.ListViewScrollListener;

/** The download list's invalidater: rows are redrawn when the list rests, and the group title bar follows the list. */
class DownloadScrollListener extends ListViewScrollListener {
	private final DownloadActivity activity;

	DownloadScrollListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Runs on every scroll callback, so the title bar follows each step of movement, not only
		// a resting list.
		activity.updateGroupHeader();
	}
}
