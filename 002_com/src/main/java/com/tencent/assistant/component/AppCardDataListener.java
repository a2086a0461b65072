package com.tencent.assistant.component;

import com.tencent.assistant.module.callback.ListDataListener;

import java.util.List;

/** A page of cards came: the card list's adapter takes it (a first page replaces the list) and the list shows the result. */
class AppCardDataListener implements ListDataListener {
	private final AppCardListView view;

	AppCardDataListener(AppCardListView view) {
		this.view = view;
	}

	@Override
	public void onDataLoaded(int errorCode, boolean isFirstPage, Object obj) {
		// The adapter is made on the first answer; if it is still null, the page is dropped, yet
		// the result still shows.
		if (view.adapter == null) {
			view.bindAdapter();
		}
		if (errorCode == 0 && view.adapter != null) {
			view.adapter.addItems(isFirstPage, (List) obj);
		}
		view.handleResult(0, errorCode, !isFirstPage);
	}
}
