package com.tencent.assistant.component.appdetail;

import android.view.View;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/**
 * A ViewPager that shares horizontal drags with a picture viewer inside it. The viewer scrolls
 * first, and the pager takes over once the viewer can no longer move.
 */
public class AppdetailViewPager extends ViewPager implements IAppdetailView {

	private GestureDetector gestureDetector;
	boolean isDragging = false;
	private float lastX;
	private float totalDx;
	private boolean scrollLocked = false;
	/**
	 * This is a fallback until init replaces it with the scaled touch slop for the device.
	 */
	private int touchSlop = 10;
	private IInnerScrollListener scrollListener = new ViewPagerScrollListener(
			this);

	public AppdetailViewPager(Context context) {
		super(context);
		init(context);
	}

	public AppdetailViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(R.color.app_detail_bg);
		gestureDetector = new GestureDetector(new GestureListener(this));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public IInnerScrollListener getInnerScrollListener() {
		return scrollListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			totalDx = 0;
			lastDirection = -1;
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float curX = event.getX();
			float dx = curX - lastX;
			totalDx += dx;
			lastX = curX;

			float slop = touchSlop;
			// totalDx adds up signed moves, so a back-and-forth jitter cancels out and only a
			// real horizontal drag past the slop takes the touch stream away from the children.
			if (Math.abs(totalDx) > slop) {
				return true;
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastDirection = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			float curX = event.getX();
			int dx = (int) (curX - lastX);
			lastX = curX;

			// let the picture viewer consume the drag while it can
			if (dx >= 0 && lastDirection != 2 && isDragging && picViewer != null) {
				picViewer.scrollPicBy(-dx);
				pendingScroll = true;
				// INVALID_POINTER_ID (-1) is reused here to mean that no direction has been chosen
				// yet for this gesture.
				if (MotionEvent.INVALID_POINTER_ID == lastDirection)
					lastDirection = 1;
				return true;
			}
			else if (dx < 0 && lastDirection != 2 && isDragging
					&& picViewer != null && picViewer.canScrollPic()) {
				picViewer.scrollPicBy(-dx);
				pendingScroll = true;
				if (MotionEvent.INVALID_POINTER_ID == lastDirection)
					lastDirection = 1;
				return true;
			}
			lastDirection = 2;
			pendingScroll = false;
			break;
		default:
			if (isDragging)
				isDragging = false;
		}

		return super.onTouchEvent(event);
	}

	AppdetailViewPager.IHorizonScrollPicViewer picViewer;
	boolean pendingScroll = false;
	private int lastDirection = MotionEvent.INVALID_POINTER_ID;

	private HorizonScrollPicViewer.IPicViewerListener picListener = new PicViewerListenerImpl(this);

	public HorizonScrollPicViewer.IPicViewerListener getPicListener() {
		return picListener;
	}

	public void setPicViewer(AppdetailViewPager.IHorizonScrollPicViewer ps) {
		picViewer = ps;
	}

	/** The picture strip of the page, which takes horizontal drags before the pager does. */
	public interface IHorizonScrollPicViewer {
		void scrollPicBy(int dx);

		boolean canScrollPic();
	}

	/** The pager's handler of the touches the page's outer scroll sees below its header: they drive the pager too. */
	public View.OnTouchListener getTouchListener() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return onTouchEvent(event);
			}
		};
	}
}
