package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

/**
 * Gets the answer of the app's self-update check that UpgradeTaskController sends.
 */
public abstract class UpgradeListener {

	/** The update check's answer; its data is the UpgradeInfo. */
	public abstract void onResponse(int sessionID, Response response);

	/**
	 * UpgradeTaskController passes its view id as sessionID and a null response, with the start
	 * and end times as offset and length.
	 */
	public abstract void onState(int sessionID, int status, Response response, long offset, long length);

	/** The request the listener asks for: action 8, the update check on opening the app. */
	public int getRequestType() {
		return 8;
	}
}
