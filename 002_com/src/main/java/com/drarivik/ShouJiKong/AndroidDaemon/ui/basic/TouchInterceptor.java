package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.view.MotionEvent;

/**
 * 触摸拦截接口
 */
public interface TouchInterceptor {

	/**
	 * @param event
	 * @return 是否需要拦截本次触摸事件.
	 */
	public boolean interceptTouch(MotionEvent event);

	/**
	 * @param event
	 * @return 是否已处理MotionEvent
	 */
	public boolean handleTouch(MotionEvent event);

	/**
	 * @return 当前View是否处于起始状态
	 */
	public boolean isAtStart();

	/**
	 * @return 当前View是否处于末尾状态
	 */
	public boolean isAtEnd();
}
