package com.tencent.assistant.component.txscrollview;

/** Told when a refreshable list was pulled from its start or its end (the lists call it onRefresh). */
public interface ITXRefreshListViewListener {
	void onScrollStateChanged(TXScrollViewBase.ScrollState state);

	default void onRefresh(TXScrollViewBase.ScrollState state) {
		onScrollStateChanged(state);
	}
}
