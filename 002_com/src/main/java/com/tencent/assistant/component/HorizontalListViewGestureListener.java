package com.tencent.assistant.component;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Drags scroll the list, flings run its scroller, a tap clicks the item under it. */
class HorizontalListViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final HorizontalListView view;

	HorizontalListViewGestureListener(HorizontalListView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return view.handleDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return view.handleFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (!view.scrollEnabled) {
			return false;
		}
		synchronized (view) {
			// distanceX is the old position minus the new one, so a leftward drag grows nextX; the
			// layout pass applies it.
			view.nextX += (int) distanceX;
		}
		view.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Rect rect = new Rect();
		for (int i = 0; i < view.getChildCount(); i++) {
			View child = view.getChildAt(i);
			child.getHitRect(rect);
			if (rect.contains((int) e.getX(), (int) e.getY())) {
				// Children start one after leftViewIndex; with leftViewIndex 4, child 0 is item 5.
				int position = view.leftViewIndex + 1 + i;
				if (view.onItemClickListener != null) {
					view.onItemClickListener.onItemClick(view, child, position, view.adapter.getItemId(position));
				}
				// A tap on a child counts as handled even with no click listener.
				return true;
			}
		}
		return false;
	}
}
