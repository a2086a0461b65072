package com.tencent.assistant.component;

import com.tencent.assistant.module.callback.RecommendDataProvider;

import java.util.ArrayList;
import java.util.Map;

/** A page of recommended groups came: the list shows them (a first page replaces the old ones). */
class RecommendDataCallback implements RecommendDataProvider {
	private final RankRecommendListView view;

	RecommendDataCallback(RankRecommendListView view) {
		this.view = view;
	}

	@Override
	public void onDataLoaded(int seq, int errorCode, boolean firstPage, Map groups, ArrayList apps, boolean hasNext) {
		if (errorCode == 0 && groups != null && view.adapter != null) {
			if (firstPage) {
				view.adapter.setGroups(groups, 7);
			} else {
				view.adapter.appendGroups(groups, 7);
			}
			for (int i = 0; i < view.adapter.getGroupCount(); i++) {
				view.expandGroup(i);
			}
		}
		view.handleResult(firstPage ? 1 : 2, errorCode, firstPage, hasNext);
	}
}
