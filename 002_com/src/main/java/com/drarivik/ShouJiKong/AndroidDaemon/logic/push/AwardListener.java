/*
 * Callback for listeners to be told after the stored award count has been raised.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

public interface AwardListener {
	 void onAwardUpdated();
}
