package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages its children side by side, one screen wide each: a swipe or nextScreen moves to the next
 * screen, wrapping from the last to the first when circular; the listener hears the new screen.
 */
public class HorizonScrollLayout extends ViewGroup {

	/** Told the index of the screen shown after a move. */
	public interface OnScreenChangeListener {
		void onScreenChange(int screen);
	}

	private final Scroller scroller;
	/**
	 * Index of the screen the layout is at or moving to; snapToScreen sets it as the move starts.
	 */
	private int currentScreen;
	private boolean overScrollEnabled = true;
	private boolean scrollEnabled = true;
	private boolean circularEnabled;
	private float scrollSpeedRatio = 1.0f;
	private float lastX;
	private float downX;
	private OnScreenChangeListener screenChangeListener;

	public HorizonScrollLayout(Context context) {
		this(context, null);
	}

	public HorizonScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setOverScrollEnabled(boolean enabled) {
		overScrollEnabled = enabled;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setCircularEnabled(boolean enabled) {
		circularEnabled = enabled;
	}

	public void setScrollSpeedRatio(float ratio) {
		scrollSpeedRatio = ratio;
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		screenChangeListener = listener;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/** Back to the first screen, at once. */
	public void resetScreen() {
		scroller.forceFinished(true);
		currentScreen = 0;
		scrollTo(0, 0);
	}

	/** Moves one screen on; past the last, to the first when circular. */
	public void nextScreen() {
		int next = currentScreen + 1;
		if (next >= getChildCount()) {
			if (!circularEnabled) {
				return;
			}
			next = 0;
		}
		snapToScreen(next);
	}

	public void snapToScreen(int screen) {
		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// Clamped, so past either end the layout stays on the first or last screen; with no
		// children nothing happens.
		screen = Math.max(0, Math.min(screen, count - 1));
		int dx = screen * getWidth() - getScrollX();
		// The duration is the distance divided by the speed ratio; at 2.0, a 720 px move takes 360
		// ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, (int) (Math.abs(dx) / scrollSpeedRatio));
		invalidate();
		// The listener hears only a real change; snapping back to the same screen is silent.
		if (screen != currentScreen) {
			currentScreen = screen;
			if (screenChangeListener != null) {
				screenChangeListener.onScreenChange(screen);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame until the scroller finishes.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly the layout's own size, so one child fills one screen.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Keeps the current screen in view after a size change; screen 2 at 480 px wide sits at x
		// 960.
		scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
		}
		// Takes the gesture from the children only once the finger has moved more than 10 px from
		// where it went down.
		return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int scrollX = getScrollX() + (int) (lastX - x);
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			if (!overScrollEnabled) {
				// Without over scroll, the drag stops at the edges of the first and last screens.
				scrollX = Math.max(0, Math.min(scrollX, max));
			}
			scrollTo(scrollX, 0);
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int width = Math.max(1, getWidth());
			// A quarter screen of travel changes screen; at 480 px wide that is over 120 px. A
			// leftward swipe past the last screen wraps to the first only when circular.
			if (downX - x > width / 4 && circularEnabled && currentScreen == getChildCount() - 1) {
				snapToScreen(0);
			} else if (downX - x > width / 4) {
				snapToScreen(currentScreen + 1);
			} else if (x - downX > width / 4) {
				snapToScreen(currentScreen - 1);
			} else {
				snapToScreen(currentScreen);
			}
			break;
		default:
			break;
		}
		return true;
	}
}
