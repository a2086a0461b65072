package com.tencent.assistant.activity;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;

import java.util.List;
import java.util.Map;

/**
 * The detail screen's pager: a page turned marks its tab (the comments tab loads its comments);
 * the screen's update messages come here: 1 recommended apps came, 2 the author's apps came.
 */
public class DetailPageScrollListener extends ViewPageScrollListener {
	private final AppDetailActivity activity;

	public DetailPageScrollListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// The tab index is stored even when there is no tab bar; the bar only mirrors the page.
		activity.currentTab = position;
		if (activity.tabLayout != null) {
			activity.tabLayout.setCurrentTab(position);
		}
		// Page 1 is the comments page, and every turn to it asks for comments again, not only the
		// first.
		if (position == 1) {
			activity.sendCommentData();
		}
	}

	@Override
	public void onInvalidate(ViewInvalidateMessage message) {
		if (message.what == 1) {
			activity.onCommentRefresh(message.result);
		} else if (message.what == 2) {
			// Message 2 needs params to be a Map; a missing key passes null to updateComment.
			Map params = (Map) message.params;
			activity.updateComment(message.result, (List) params.get("authorModel"), (Boolean) params.get("hasNext"),
					(byte[]) params.get("pageContext"));
		}
	}
}
