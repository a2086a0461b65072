package com.tencent.assistant.component;

import android.widget.AbsListView;

/** Hands the recommended list's scrolling on to the page's scroll listener (it holds back updates while flinging). */
class RecommendScrollListener implements AbsListView.OnScrollListener {
	private final RankRecommendListView view;

	RecommendScrollListener(RankRecommendListView view) {
		this.view = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int scrollState) {
		// Only scroll state changes are passed on, and only when a page listener is set; per-frame
		// scroll calls stop here.
		if (view.scrollListener != null) {
			view.scrollListener.onScrollStateChanged(list, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
