package com.tencent.assistant.component;

import android.widget.AbsListView;

import com.tencent.assistant.component.invalidater.ListViewScrollListener;

/**
 * The hot ranking's scroll listener: its rows' updates wait while the list flings fast, and the
 * list's own scroll handling (the next page at its end) goes on.
 */
class HotListScrollListener extends ListViewScrollListener {
	private final RankHotListView view;

	HotListScrollListener(RankHotListView view) {
		this.view = view;
	}

	@Override
	protected boolean isReady() {
		// Updates go through whenever the base listener allows them, or while the view reports
		// flinging.
		return super.isReady() || view.isFlinging();
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int scrollState) {
		super.onScrollStateChanged(list, scrollState);
		view.onScrollStateChanged(list, scrollState);
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The base class's onScroll is not called; only the view's runs.
		view.onScroll(list, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}
