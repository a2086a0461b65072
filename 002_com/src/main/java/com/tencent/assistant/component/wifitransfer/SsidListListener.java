package com.tencent.assistant.component.wifitransfer;

import android.net.wifi.ScanResult;

/** Hands the connection tab's picks on to the screen's listener. */
class SsidListListener implements WifiTransferSSIDListView.IWifiTransferSSIDListViewListener {
	private final WifiTransferContentView view;

	SsidListListener(WifiTransferContentView view) {
		this.view = view;
	}

	public void onSsidItemClick(ScanResult result) {
		if (view.listener != null) {
			view.listener.onSsidItemClick(result);
		}
	}

	public void onCreateApClick() {
		if (view.listener != null) {
			view.listener.onCreateApClick();
		}
	}
}
