package com.tencent.assistant.component.appdetail;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A mostly horizontal scroll on the pager marks it as dragging. */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	private final AppdetailViewPager pager;

	public GestureListener(AppdetailViewPager pager) {
		this.pager = pager;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only mostly horizontal moves set the flag, and it is never cleared here. Returning false
		// leaves the scroll to other handlers.
		if (Math.abs(distanceX) > Math.abs(distanceY)) {
			pager.isDragging = true;
		}
		return false;
	}
}
