/*
 * Horizontal pager that lays its children side by side, each one page wide, and pages by scrolling
 * its own content. onInterceptTouchEvent claims a gesture once horizontal travel reaches touch
 * slop; onTouchEvent then drags the content and, on release, picks the previous page, the next
 * page or a snap-back from fling speed or drag distance. Animated moves run through a Scroller
 * that computeScroll applies, and each page change reports a SlidingState to the optional
 * listener.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class NavigationControl extends ViewGroup {
	private float lastX;
	private float downX;
	private int currentScreen;
	private int touchSlop;
	private Context context = null;
	private int isDragging = 0;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private SlidingStateListener screenChangeListener = null;

	/**
	 * While false, paging past either end reports LeftOver or RightOver instead of jumping to the
	 * other end.
	 */
	private boolean wrapAround = false;
	
	public NavigationControl(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
		context = ctx;
		scroller = new Scroller(ctx);
		currentScreen = 0;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public NavigationControl(Context ctx, AttributeSet attrs) {
		this(ctx, attrs, 0);
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		// Visible children are placed edge to edge from x=0; GONE children take no slot, so widths
		// 480 and 480 give lefts 0 and 480.
		int left = 0;
		int right = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View view = getChildAt(i);
			if (view.getVisibility() != GONE) {
				right = left + view.getMeasuredWidth();
				view.layout(left, 0, right, view.getMeasuredHeight());
				left = right;
			}
		}	
	}
	
	private void smoothScrollToScreen(int whichScreen, SlidingState state) {
		// Clamp to a child index, then animate to whichScreen*width; the duration is twice the
		// pixel distance in ms, so moving 480px takes 960ms.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0,
				Math.abs(delta) * 2);
		currentScreen = whichScreen;
		
		if (screenChangeListener != null) {
			screenChangeListener.onSlidingStateChanged(state);
		}
		this.invalidate();

	}

	/**
	 * Jumps without animation; used for wrap, over-edge and snap-back, and the listener still
	 * hears the given state.
	 */
	public final void setCurrentScreen(int whichScreen, SlidingState state) {
		currentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(currentScreen * getWidth(), 0);
		if (screenChangeListener != null) {
			screenChangeListener.onSlidingStateChanged(state);
		}
	}

	// direction 0 moves to the previous screen, anything else to the next one
	private void scrollToAdjacent(int direction) {
		if (direction == 0) {
			if (currentScreen > 0) {
				smoothScrollToScreen(currentScreen - 1,
						SlidingState.LeftSliding);

			} else {
				if (wrapAround) {
					setCurrentScreen(getChildCount() - 1,
							SlidingState.LeftSliding);
				} else {
					setCurrentScreen(currentScreen, SlidingState.LeftOver);
				}
			}
		} else {
			if (currentScreen < getChildCount() - 1) {
				smoothScrollToScreen(currentScreen + 1,
						SlidingState.RightSlidging);
			} else {
				if (wrapAround) {
					setCurrentScreen(0, SlidingState.RightSlidging);
				} else {
					setCurrentScreen(currentScreen, SlidingState.RightOver);
				}
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int action = event.getAction();
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			lastX = x;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (lastX - x);
			lastX = x;
			// lastX is updated before this check, so once the finger leaves the slop zone only the
			// newest step is scrolled, not the travel so far.
			if (Math.abs(lastX - downX) < touchSlop) {
				break;
			}
			scrollBy(deltaX, 0);
			break;
		case MotionEvent.ACTION_UP:
			// A release within touch slop counts as a tap: the page stays put and the tracker is
			// kept for the next gesture.
			if (Math.abs(lastX - downX) < touchSlop) {
				break;
			}
			final VelocityTracker velocityTracker = this.velocityTracker;
			// Units of 1000 give pixels per second; a positive velocity is a rightward fling,
			// which goes to the previous page.
			velocityTracker.computeCurrentVelocity(1000);
			int velocityX = (int) velocityTracker.getXVelocity();
			// A drag of at least a third of ScreenInfo.screenWidth also counts as a page turn,
			// whatever the speed.
			if (velocityX > 400 || (lastX - downX) >= ScreenInfo.screenWidth / 3) {
				scrollToAdjacent(0);
			} else if (velocityX < -400 || (downX - lastX) >= ScreenInfo.screenWidth / 3) {
				scrollToAdjacent(1);
			} else {
				// Neither a fast fling nor a long drag: jump back to the current page's offset.
				setCurrentScreen(currentScreen, SlidingState.NoSliding);
			}
			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			lastX = x;
			break;
		default:
			break;
		}
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// While the stored gesture moved 5px or less, the animation step is not applied and no
			// further invalidate is posted.
			if (Math.abs(lastX - downX) <= 5) {
				return;
			}
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		// Page offsets need a fixed width, so any spec that is not EXACTLY throws.
		if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"NavigationView only canmCurScreen run at EXACTLY mode!");
		}
		if (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"NavigationView only can run at EXACTLY mode!");
		}
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_MOVE && isDragging == 1) {
			return true;
		}
		float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			lastX = x;
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			// After abortAnimation the scroller reports finished, so a down sets isDragging to 0.
			isDragging = scroller.isFinished() ? 0 : 1;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isDragging = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Horizontal travel of at least touch slop from the down point claims the gesture for
			// paging, taking it from the child.
			int deltyX = (int) Math.abs(downX - x);
			if (deltyX >= touchSlop) {
				isDragging = 1;
			}
			break;
		default:
			break;
		}
		return isDragging == 0 ? false : true;
	}
	
	public final void setOnScreenChangeListener(SlidingStateListener listener)
	{
		screenChangeListener = listener;
	}
}
