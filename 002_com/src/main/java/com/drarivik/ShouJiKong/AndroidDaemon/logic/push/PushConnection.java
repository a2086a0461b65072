package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

/**
 * The subscription that a PushPullThread serves.
 */
public interface PushConnection {
	/**
	 * PushService makes a random UUID on the first call and keeps it in PushPrefs.
	 */
	public String getPushId();
}
