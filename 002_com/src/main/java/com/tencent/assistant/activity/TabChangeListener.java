package com.tencent.assistant.activity;

import android.app.Activity;

import com.tencent.assistant.component.BottomTabHost;

/** Another tab shows: its screen reports its visit, and the tab badges are loaded again. */
public class TabChangeListener implements BottomTabHost.OnTabChangeListener {
	private final MainActivity activity;

	public TabChangeListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTabChanged(String tabTag, String previousTag) {
		// The tag names the tab's activity; tabs that are not BaseActivity report nothing.
		Activity tab = activity.getLocalActivityManager().getActivity(tabTag);
		if (tab instanceof BaseActivity) {
			((BaseActivity) tab).onPageShown();
		}
		// The badges reload on every tab change, whichever tab was picked.
		activity.refreshRedDot();
	}

	@Override
	public void onTabSelected(String currentTag, String selectedTag) {
	}
}
