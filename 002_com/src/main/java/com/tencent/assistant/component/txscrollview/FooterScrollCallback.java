package com.tencent.assistant.component.txscrollview;

/** Once the list has scrolled back with its in-list loading row showing, tells the refresh listener. */
public class FooterScrollCallback extends RefreshScrollListener {
	public FooterScrollCallback(TXRefreshGetMoreListView view) {
		super(view);
	}
}
