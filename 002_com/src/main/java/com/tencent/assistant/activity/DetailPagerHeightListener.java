package com.tencent.assistant.activity;

import com.tencent.assistant.component.appdetail.AppDetailLinearLayout;

/** The comments page gets the pager's height; the pager is laid out again when the detail content measured itself. */
public class DetailPagerHeightListener implements AppDetailLinearLayout.IAppdetailPagerHeightListener {
	private final AppDetailActivity activity;

	public DetailPagerHeightListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void onPagerHeightMeasured(int height) {
		// A zero or negative height is ignored, so the comments page keeps its last height.
		if (activity.commentTab != null && height > 0) {
			activity.commentTab.setCommentType(height);
		}
	}

	public void onDetailHeightMeasured(int height) {
		if (activity.viewPager != null) {
			// Only a new layout is asked for; the pager measures against the new content itself.
			activity.viewPager.requestLayout();
		}
	}
}
