package com.tencent.assistant.activity;

import com.tencent.assistant.manager.PackageChangeListener;
import com.tencent.assistant.net.APN;

/** The installed-app manager's listener while it is in front; its list is local, so network changes leave it as it is. */
public class PackageStatusListener implements PackageChangeListener {

	/**
	 * The activity is not kept, and all three callbacks below do nothing.
	 */
	public PackageStatusListener(InstalledAppManagerActivity activity) {
	}

	@Override
	public void onDisconnected(APN apn) {
	}

	@Override
	public void onConnected(APN apn) {
	}

	@Override
	public void onConnectivityChanged(APN oldApn, APN newApn) {
	}
}
