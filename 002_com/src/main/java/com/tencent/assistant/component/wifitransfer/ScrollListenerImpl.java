package com.tencent.assistant.component.wifitransfer;

import android.view.View;
import android.widget.AbsListView;

/**
 * The received list scrolled: the group header above it shows the title of the group ("this
 * week", "older") of its first visible row, and hides over the rows of this session.
 */
class ScrollListenerImpl implements AbsListView.OnScrollListener {
	private final WifiTransferContentView view;

	ScrollListenerImpl(WifiTransferContentView view) {
		this.view = view;
	}

	public void onScrollStateChanged(AbsListView list, int scrollState) {
	}

	public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Until the header and adapter exist, scrolling leaves the header as it is.
		if (view.receiveGroupView == null || view.receiveAdapter == null) {
			return;
		}
		// Group type -1 marks a row outside the titled groups, such as this session's rows; an
		// empty list hides the header too.
		if (totalItemCount == 0 || view.receiveAdapter.getGroupTypeAt(firstVisibleItem) == -1) {
			view.receiveGroupView.setVisibility(View.GONE);
		} else {
			view.groupTitleView.setText(view.receiveAdapter.getGroupTitle(firstVisibleItem));
			view.receiveGroupView.setVisibility(View.VISIBLE);
		}
	}
}
