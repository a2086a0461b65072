/*
 * Notified by FlyAnimationController once the fly animation ends and its view is hidden.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic;

public interface AnimationEndListener {

	void onAnimationEnd();

}
