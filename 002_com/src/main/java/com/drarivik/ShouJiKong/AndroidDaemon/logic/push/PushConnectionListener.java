package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

/**
 * Told of the messages of a long-poll connection and of its state: 1 started, -1 failed.
 */
public interface PushConnectionListener extends PushMessageListener {
	/**
	 * PushService only logs the state it is given.
	 */
	public void onStateChanged(int state);
}
