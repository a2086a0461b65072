package com.tencent.assistant.component.invalidater;

import android.widget.AbsListView;

/**
 * Scroll listener of a list that holds back its rows' update messages while the list flings, and
 * replays them when it comes to rest.
 */
public abstract class ListViewScrollListener extends CommonViewInvalidater implements AbsListView.OnScrollListener {
	/**
	 * Scroll callbacks write this on the main thread; volatile so isReady sees the latest value
	 * from any thread.
	 */
	private volatile boolean flinging;

	@Override
	protected boolean isReady() {
		// Every state but a fling counts as ready, including a touch scroll.
		return !flinging;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Set before flushing, so the flush already sees the new state, including on entering a
		// fling.
		flinging = scrollState == SCROLL_STATE_FLING;
		flushPending();
	}

	/**
	 * Does nothing here; a subclass overrides it to follow the scroll position.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
