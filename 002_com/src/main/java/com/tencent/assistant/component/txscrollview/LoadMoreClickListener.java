package com.tencent.assistant.component.txscrollview;

import android.view.View;

/** A tap on the list's footer loads the next page, unless one is loading already. */
public class LoadMoreClickListener implements View.OnClickListener {
	private final TXGetMoreListView view;

	public LoadMoreClickListener(TXGetMoreListView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// Marked refreshing before the footer is redrawn and the listener is told. Further taps
		// are then ignored until the state changes elsewhere, so they start no second load.
		if (view.refreshState == TXRefreshScrollViewBase.RefreshState.REFRESHING) {
			return;
		}
		view.refreshState = TXRefreshScrollViewBase.RefreshState.REFRESHING;
		view.updateLoadingView();
		if (view.refreshListener != null) {
			view.refreshListener.onRefresh(TXScrollViewBase.ScrollState.ScrollState_FromEnd);
		}
	}
}
