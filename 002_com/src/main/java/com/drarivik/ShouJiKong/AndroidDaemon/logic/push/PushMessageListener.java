package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

/**
 * Told of each message that the push server sends.
 */
public interface PushMessageListener {
	/**
	 * PushService calls this outside its lock, on a copy of the listener list.
	 */
	public void onMessage(PushRecord record);
}
