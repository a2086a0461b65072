package com.tencent.assistant.component;

import android.widget.AbsListView;

import com.tencent.assistant.component.invalidater.ListViewScrollListener;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;

/** Keeps the update list's floating group title in step as the list scrolls. */
public class UpdateListScrollListener extends ListViewScrollListener {
	private final UpdateListView view;

	public UpdateListScrollListener(UpdateListView view) {
		this.view = view;
	}

	@Override
	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No title is placed while the list has no adapter, since there is no data to take it
		// from.
		if (view.adapter != null) {
			view.updateGroupTitle();
		}
	}

	@Override
	public void onInvalidate(ViewInvalidateMessage message) {
		// A held-back update is applied to the whole list's data at once.
		view.notifyDataChanged();
	}
}
