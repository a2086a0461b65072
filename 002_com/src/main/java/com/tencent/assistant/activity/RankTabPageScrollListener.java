package com.tencent.assistant.activity;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;

/**
 * The ranking screen's pager and pages: a page that comes to the front marks its tab and loads;
 * the pages' held-back updates go to the screen.
 */
class RankTabPageScrollListener extends ViewPageScrollListener {
	private final RankTabActivityBase activity;

	RankTabPageScrollListener(RankTabActivityBase activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The index is stored first, so the tab marking and the load below see the new page.
		activity.currentTab = position;
		activity.tabLayout.setCurrentTab(position);
		// Every selected page is asked to load, even one visited before.
		activity.onViewPageScrolled(position);
	}

	@Override
	public void onInvalidate(ViewInvalidateMessage message) {
		activity.onViewInvalidated(message);
	}
}
