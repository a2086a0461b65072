package com.tencent.assistant.activity;

import android.widget.AbsListView;

/** Scrolling the download list moves the floating group title bar along. */
class ListScrollStateListener implements AbsListView.OnScrollListener {
	private final DownloadActivity activity;

	ListScrollStateListener(DownloadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Updates on every scroll callback; state changes are ignored, so a list coming to rest
		// changes nothing.
		activity.updateGroupHeader();
	}
}
