package com.tencent.assistant.component;

import android.database.DataSetObserver;

/** The adapter's items changed: the list lays them out again; gone, it starts over. */
class HorizontalListViewDataObserver extends DataSetObserver {
	private final HorizontalListView view;

	HorizontalListViewDataObserver(HorizontalListView view) {
		this.view = view;
	}

	@Override
	public void onChanged() {
		// The flag is set under the view's lock, the same lock onScroll holds when it moves nextX.
		synchronized (view) {
			view.dataChanged = true;
		}
		view.invalidate();
		view.requestLayout();
	}

	@Override
	public void onInvalidated() {
		view.resetAndRelayout();
	}
}
