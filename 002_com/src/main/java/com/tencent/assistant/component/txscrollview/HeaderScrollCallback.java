package com.tencent.assistant.component.txscrollview;

/** Once the list has scrolled back with its header row loading, tells the refresh listener. */
public class HeaderScrollCallback extends RefreshScrollListener {
	public HeaderScrollCallback(TXRefreshListView view) {
		super(view);
	}
}
