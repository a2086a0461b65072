package com.tencent.assistant.manager;

import com.tencent.assistant.net.APN;
import com.tencent.assistant.net.NetworkUtils;

/** When Wi-Fi comes back, an update the server offered and that is not forced is downloaded in the background. */
public class SelfUpdateEventAdapter implements NetworkChangeListener {
	private final SelfUpdateManager manager;

	public SelfUpdateEventAdapter(SelfUpdateManager manager) {
		this.manager = manager;
	}

	@Override
	public void onDisconnected(APN apn) {
	}

	@Override
	public void onConnected(APN apn) {
		// Acts only on an offer the server made that is not forced, and only on Wi-Fi.
		if (manager.updateInfo != null && !manager.isForceUpdate() && NetworkUtils.isWifi()) {
			manager.getSilentHandler().handleUpdateInfo(manager.updateInfo);
		}
	}

	@Override
	public void onConnectivityChanged(APN oldApn, APN newApn) {
		// Any change counts as a connection, so the checks run again for the new network.
		onConnected(newApn);
	}
}
