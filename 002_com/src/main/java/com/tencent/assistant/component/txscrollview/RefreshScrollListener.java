package com.tencent.assistant.component.txscrollview;

/** Tells the list's refresh listener, once it has scrolled to its loading view, from which end it was pulled. */
public class RefreshScrollListener implements TXScrollViewBase.ISmoothScrollRunnableListener {
	private final TXRefreshScrollViewBase view;

	public RefreshScrollListener(TXRefreshScrollViewBase view) {
		this.view = view;
	}

	public void onSmoothScrollFinished() {
		// With no listener set, the finished scroll starts no refresh.
		if (view.refreshListener != null) {
			view.refreshListener.onRefresh(view.scrollState);
		}
	}
}
