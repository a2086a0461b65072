package com.tencent.assistant.manager;

import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.utils.DeviceUtil;

/** The background update: a newer version is downloaded on Wi-Fi. */
public class SilentUpdateHandler {
	private final SelfUpdateManager manager;

	public SilentUpdateHandler(SelfUpdateManager manager) {
		this.manager = manager;
	}

	public void handleUpdateInfo(SelfUpdateManager.SelfUpdateInfo info) {
		// Null info, a version not newer, or no Wi-Fi does nothing.
		if (info != null && checkVersion(info.versionCode) && NetworkUtils.isWifi()) {
			manager.startUpdate(SelfUpdateManager.SelfUpdateType.SILENT);
		}
	}

	/** Whether the version is newer than this app's. */
	public boolean checkVersion(int versionCode) {
		// Strictly newer: the same version code gives false.
		return versionCode > DeviceUtil.getVersionCode();
	}
}
