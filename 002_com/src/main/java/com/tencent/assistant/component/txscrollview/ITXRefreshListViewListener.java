package com.tencent.assistant.component.txscrollview;

/** Told when a refreshable list was pulled from its start or its end. */
public interface ITXRefreshListViewListener {
	/**
	 * Does nothing by default, so an implementer may leave it out.
	 */
	default void onRefresh(TXScrollViewBase.ScrollState state) {
	}
}
