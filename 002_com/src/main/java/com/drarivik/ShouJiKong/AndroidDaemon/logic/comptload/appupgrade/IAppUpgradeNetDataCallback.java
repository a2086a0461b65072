package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade;

import java.util.ArrayList;

/**
 * The network side of upgrade checks; the requestList entries are passed as Object.
 */
public interface IAppUpgradeNetDataCallback {
	public abstract void pause();

	public abstract void resume();

	public abstract void postAppUpdReq(ArrayList<Object> requestList);
}
