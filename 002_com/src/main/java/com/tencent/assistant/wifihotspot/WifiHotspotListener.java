package com.tencent.assistant.wifihotspot;

import java.util.ArrayList;

/** Told on the main thread what the Wi-Fi transfer engine sees and does. */
public interface WifiHotspotListener {
	/** The Wi-Fi networks around (ScanResult). */
	void onScanResults(ArrayList results);

	/** The transfer network is up: this phone's own, or the peer's it joined. */
	void onNetworkReady(String ssid);

	/** The peer's network could not be joined. */
	void onNetworkFailed(String ssid);

	/** The users who sent to this phone (UserInfo). */
	void onUsersChanged(ArrayList users);

	/**
	 * key is the received file's absolute path, also passed to the progress and done calls; type
	 * is the sender's type byte as decimal text.
	 */
	void onReceiveStart(String ipAddress, String fileName, String type, String key, long totalSize);

	void onReceiveProgress(String key, long doneSize, long totalSize);

	/** A received file ended: complete at its path, or broken off (ok false). */
	void onReceiveDone(String key, String path, boolean ok);

	/**
	 * key is the path that sendFile returned for this file.
	 */
	void onSendDone(String key, boolean ok);
}
