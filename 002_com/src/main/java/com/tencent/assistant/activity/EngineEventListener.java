package com.tencent.assistant.activity;

import com.tencent.assistant.wifihotspot.WifiHotspotListener;

import java.util.ArrayList;

/** What the Wi-Fi transfer engine reports, shown on the screen's title and tabs. */
class EngineEventListener implements WifiHotspotListener {
	private final WifiTransferActivity activity;

	EngineEventListener(WifiTransferActivity activity) {
		this.activity = activity;
	}

	public void onScanResults(ArrayList results) {
		// Every event is dropped while contentView is null; nothing is kept for later.
		if (activity.contentView != null) {
			activity.contentView.setSsidList(results);
		}
	}

	public void onNetworkReady(String ssid) {
		if (activity.contentView != null) {
			// A ready network moves the screen from choosing a connection to the media tabs.
			activity.titleView.showWaiting();
			activity.contentView.showMediaTabs();
		}
	}

	public void onNetworkFailed(String ssid) {
		if (activity.contentView != null) {
			// A failure goes back to the connection tabs with a retry title.
			activity.titleView.showTryAgain();
			activity.contentView.showConnectionTabs();
		}
	}

	public void onUsersChanged(ArrayList users) {
		// This one checks titleView instead, since only the title shows the users.
		if (activity.titleView != null) {
			activity.titleView.updateUserList(users);
		}
	}

	public void onReceiveStart(String ipAddress, String fileName, String type, String key, long totalSize) {
		if (activity.contentView != null) {
			// The task is added before the tab refresh, so the refresh finds it under key.
			activity.contentView.addReceiveTask(ipAddress, fileName, type, key, totalSize);
			activity.contentView.refreshReceiveTab(key, fileName);
		}
	}

	public void onReceiveProgress(String key, long doneSize, long totalSize) {
		if (activity.contentView != null) {
			activity.contentView.updateProgress(key, doneSize, totalSize);
		}
	}

	public void onReceiveDone(String key, String path, boolean ok) {
		if (activity.contentView != null) {
			// The key ties the end state to the task added at receive start; a failed one is
			// removed.
			if (ok) {
				activity.contentView.addReceiveItem(key, path);
			} else {
				activity.contentView.removeReceiveItem(key);
			}
		}
	}

	public void onSendDone(String key, boolean ok) {
		if (activity.contentView != null) {
			// Send state: 1 for success, 2 for failure.
			activity.contentView.updateMediaState(key, ok ? (byte) 1 : (byte) 2);
			// The sending mark stays while the engine still transfers; no engine counts as idle.
			activity.titleView.setSendingState(activity.engine != null && activity.engine.isTransferring());
		}
	}
}
