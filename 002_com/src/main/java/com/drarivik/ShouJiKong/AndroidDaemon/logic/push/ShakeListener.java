package com.drarivik.ShouJiKong.AndroidDaemon.logic.push;

/**
 * Told when the phone is shaken (the lottery page's shake).
 */
public interface ShakeListener {

	/**
	 * Called for every reading over the threshold, so one shake may call it several times.
	 */
	public void onShake();
}
