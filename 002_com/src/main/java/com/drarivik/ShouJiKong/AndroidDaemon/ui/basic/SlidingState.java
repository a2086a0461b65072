/*
 * Outcomes NavigationControl reports to its SlidingStateListener when a swipe ends or a page is
 * set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

public enum SlidingState {
		LeftOver, RightOver, LeftSliding, RightSlidging, NoSliding
}
