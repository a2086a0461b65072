package com.tencent.assistant.activity;

import android.view.View;

/** A tapped tab of the detail screen shows its page. */
public class TabClickListener implements View.OnClickListener {
	private final AppDetailActivity activity;

	public TabClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Taps on tabs without an Integer tag, or before the pager exists, are ignored.
		if (v.getTag() instanceof Integer && activity.viewPager != null) {
			activity.viewPager.setCurrentItem((Integer) v.getTag());
		}
	}
}
