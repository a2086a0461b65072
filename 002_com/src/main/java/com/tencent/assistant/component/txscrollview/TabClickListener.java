package com.tencent.assistant.component.txscrollview;

import android.view.View;

/** Selects the tab that was tapped; each tab carries its index as its tag. */
public class TabClickListener implements View.OnClickListener {
	private final TXTabBarLayoutBase tabBar;

	public TabClickListener(TXTabBarLayoutBase tabBar) {
		this.tabBar = tabBar;
	}

	public void onClick(View v) {
		// A tab without a tag throws a NullPointerException on unboxing, and a tag that is not an
		// Integer throws a ClassCastException.
		tabBar.setSelectedTab((Integer) v.getTag());
	}
}
