package com.tencent.assistant.component.txscrollview;

/** Ends the refresh of the list once its result has been shown for a while. */
public class DelayedFinishTask implements Runnable {
	private final TXRefreshGetMoreListView view;
	private final boolean hasMore;

	public DelayedFinishTask(TXRefreshGetMoreListView view, boolean hasMore) {
		this.view = view;
		this.hasMore = hasMore;
	}

	/**
	 * hasMore is fixed when the task is made, not read when it runs.
	 */
	public void run() {
		view.onRefreshComplete(hasMore);
	}
}
