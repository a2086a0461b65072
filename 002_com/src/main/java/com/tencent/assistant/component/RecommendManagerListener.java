package com.tencent.assistant.component;

import com.tencent.assistant.module.callback.RecommendDataListener;

import java.util.List;

/**
 * A page of recommended apps came: the list's adapter takes it (a first page replaces the list and
 * its colour cards) and the list shows the result.
 */
class RecommendManagerListener implements RecommendDataListener {
	private final AppRecommendListView view;

	RecommendManagerListener(AppRecommendListView view) {
		this.view = view;
	}

	@Override
	public void onDataLoaded(int seq, int errorCode, boolean isFirstPage, List cards, List colorCards) {
		// The adapter is bound on the first answer if not yet bound, before any data is handed to
		// it.
		if (view.adapter == null) {
			view.bindAdapter();
		}
		if (errorCode == 0 && view.adapter != null) {
			view.adapter.updateList(isFirstPage, cards, colorCards);
		}
		// The flag passed is "not a first page"; this runs on errors too.
		view.onDataLoaded(seq, errorCode, !isFirstPage);
	}
}
