/*
 * A ScrollView with no fading edge that declines to intercept mostly horizontal drags, so a
 * horizontally scrolling child can keep the gesture while vertical drags still scroll this view.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {
	/**
	 * Holds the simple class name; nothing in this class reads it.
	 */
	private final String tag = CustomScrollView.class.getSimpleName();
	
	
	/**
	 * 上次的点击坐标
	 */
	private float lastX;
	private float lastY;

	public CustomScrollView(Context context) {
		super(context);
		setFadingEdgeLength(0);
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFadingEdgeLength(0);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Saves the touch-down position as the starting point for the first move comparison.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			lastY = ev.getY();
		}
 
 		// 横向滑动时不要拦截
		if(ev.getAction() == MotionEvent.ACTION_MOVE){
			float nowX = ev.getX();
			float nowY = ev.getY();
			// Compares only the step since the previous event, because lastX and lastY are updated
			// on every move. For example, a step of dx 12 and dy 5 is treated as horizontal and
			// not intercepted.
			float dRotationX = nowX - lastX;
			float dRotationY = nowY - lastY;
			lastX = nowX;
			lastY = nowY;
			if(Math.abs(dRotationX) > Math.abs(dRotationY)){ // 认为是横向滑动
				return false;
			}			
		}
		// All other events and mostly vertical moves are left to ScrollView's own interception
		// logic.
		return super.onInterceptTouchEvent(ev);
	}

}
