/*
 * Callback that receives the new SlidingState each time the sliding state changes.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

/**
 * 滑动状态监听接口
 */
public interface SlidingStateListener {

	public void onSlidingStateChanged(SlidingState currentState);
}
