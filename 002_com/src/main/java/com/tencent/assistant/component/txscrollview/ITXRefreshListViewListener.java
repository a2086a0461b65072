package com.tencent.assistant.component.txscrollview;

/**
 * Told when a refreshable list was pulled from its start or its end. The lists call onRefresh;
 * a screen answers under any of the names.
 */
public interface ITXRefreshListViewListener {
	default void onScrollStateChanged(TXScrollViewBase.ScrollState state) {
		onTXRefreshListViewRefresh(state);
	}

	default void onTXRefreshListViewRefresh(TXScrollViewBase.ScrollState state) {
		handleScrollState(state);
	}

	default void handleScrollState(TXScrollViewBase.ScrollState state) {
	}

	default void onRefresh(TXScrollViewBase.ScrollState state) {
		onScrollStateChanged(state);
	}
}
