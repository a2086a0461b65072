package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.component.appdetail.AppDetailLinearLayout;

/** A touch on the detail page hides the bubble tip above its bar. */
public class ScrollStateListener implements AppDetailLinearLayout.IOnInterceptTouchEventListener {
	private final AppDetailActivity activity;

	public ScrollStateListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void onInterceptTouch() {
		// Any touch, scroll or tap, hides it; the bubble may never have been made.
		if (activity.bubbleView != null) {
			activity.bubbleView.setVisibility(View.GONE);
		}
	}
}
