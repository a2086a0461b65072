package com.tencent.assistant.activity;

import android.view.View;

/** A tab of the ranking screen was tapped: its page (the tab's index, its tag) comes to the front. */
class RankTabClickListener implements View.OnClickListener {
	private final RankTabActivityBase activity;

	RankTabClickListener(RankTabActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each tab view needs its index as an Integer tag, or the cast fails.
		activity.currentTab = (Integer) v.getTag();
		activity.restoreTab();
	}
}
