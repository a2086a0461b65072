package com.tencent.assistant.activity;

import com.tencent.assistant.component.wifitransfer.WifiTransferTitleView;

/** The Wi-Fi transfer title's buttons: back leaves the screen, try again looks for networks again. */
class TitleActionListener implements WifiTransferTitleView.IWifiTransferTitleViewListener {
	private final WifiTransferActivity activity;

	TitleActionListener(WifiTransferActivity activity) {
		this.activity = activity;
	}

	public void onBackClick() {
		activity.handleExit();
	}

	public void onTryAgainClick() {
		// Without an engine nothing can scan, so the screen is left as it is. Otherwise it resets
		// before the scan starts.
		if (activity.engine != null) {
			activity.titleView.reset();
			activity.contentView.showConnectionTabs();
			activity.engine.startScan();
		}
	}
}
