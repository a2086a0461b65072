package com.tencent.assistant.component;

import com.tencent.assistant.module.callback.AppListCallback;

import java.util.List;

/**
 * A page of the hot ranking came: the list's adapter takes it (a first page replaces the list and
 * its colour cards) and the list shows the result.
 */
class HotListDataCallback implements AppListCallback {
	private final RankHotListView view;

	HotListDataCallback(RankHotListView view) {
		this.view = view;
	}

	@Override
	public void onAppListLoaded(int seq, int errorCode, boolean firstPage, List apps, boolean hasNext) {
		if (view.adapter == null) {
			view.initAdapter();
		}
		if (errorCode == 0 && view.adapter != null) {
			view.adapter.updateData(firstPage, apps, view.dataManager.getData().getColorCards());
		}
		// Kind 1 is a first page and 2 a later one; the colour cards always come from the data
		// manager's current data.
		view.handleResult(firstPage ? 1 : 2, errorCode, firstPage);
	}
}
