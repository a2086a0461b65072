package com.tencent.assistant.activity;

import com.tencent.assistant.component.txscrollview.TXTabViewPage;

/** A Wi-Fi transfer tab switched to: its list gets its adapter the first time. */
class TabPageListener implements TXTabViewPage.ITXTabViewPageListener {
	private final WifiTransferActivity activity;

	TabPageListener(WifiTransferActivity activity) {
		this.activity = activity;
	}

	public void onPageSwitch(int position) {
		// No content view yet: no adapter is set.
		if (activity.contentView != null) {
			activity.contentView.ensureTabAdapter(position);
		}
	}

	public void onPageSelected(int position) {
		// Selecting a page does what switching does, so either event sets its adapter.
		onPageSwitch(position);
	}
}
