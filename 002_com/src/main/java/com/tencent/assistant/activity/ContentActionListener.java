package com.tencent.assistant.activity;

import android.net.wifi.ScanResult;
import android.view.View;

import com.tencent.assistant.component.wifitransfer.WifiTransferContentView;
import com.tencent.assistant.wifihotspot.wifi.WifiUtils;

/**
 * The Wi-Fi transfer tabs' picks: a file is sent (and flies to the title), a peer's network is
 * joined, or this phone's network is opened.
 */
class ContentActionListener implements WifiTransferContentView.IWifiTransferContentViewListener {
	private final WifiTransferActivity activity;

	ContentActionListener(WifiTransferActivity activity) {
		this.activity = activity;
	}

	public String onMediaItemClick(WifiTransferContentView contentView, View itemView, String path, String name, byte type) {
		// Without an engine nothing is sent, and null tells the view no file is on its way.
		if (activity.engine == null) {
			return null;
		}
		String key = activity.engine.sendFile(path, name, type);
		// A null key means the send did not start: the title stays and nothing flies.
		if (key != null) {
			activity.titleView.setSendingState(true);
			activity.animateToTarget(itemView, activity.titleView);
		}
		return key;
	}

	public void onSsidItemClick(ScanResult result) {
		if (activity.engine != null && result != null) {
			// The scanned SSID is normalized once and that same form is shown and joined.
			String ssid = WifiUtils.normalizeSsid(result.SSID);
			activity.titleView.showConnecting();
			activity.contentView.showConnecting(ssid);
			activity.engine.connect(ssid);
		}
	}

	public void onCreateApClick() {
		// Without an engine the tap is ignored.
		if (activity.engine != null) {
			activity.titleView.showConnecting();
			activity.engine.createAp();
		}
	}
}
