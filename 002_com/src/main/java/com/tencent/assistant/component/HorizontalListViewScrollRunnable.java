package com.tencent.assistant.component;

/** Lays the list out again while its fling runs. */
class HorizontalListViewScrollRunnable implements Runnable {
	private final HorizontalListView view;

	HorizontalListViewScrollRunnable(HorizontalListView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// This only asks for layout; the list's own layout pass moves the items.
		view.requestLayout();
	}
}
