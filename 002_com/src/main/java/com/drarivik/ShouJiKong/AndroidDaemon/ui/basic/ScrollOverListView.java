/*
 * ListView that reports touch phases to a TouchInterceptor and can draw a pinned section header
 * over its rows. Down and up events notify the interceptor; on each move the interceptor may
 * swallow the event, and when the last rows are shown and the finger moves up, isAtStart decides
 * whether the move is consumed. A pinned header, when set, is measured and laid out with the list,
 * drawn after the rows, and placed by the PinnedHeaderAdapter state for the first visible row.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PullDownView.ListViewType;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.PinnedHeaderAdapter;

@SuppressWarnings("unused")
public class ScrollOverListView extends ListView {
	/**
	 * Header states the PinnedHeaderAdapter returns for a position: not drawn, drawn at the top,
	 * or drawn shifted up by the next section.
	 */
	private static final int PINNED_HEADER_GONE = 0;
	private static final int PINNED_HEADER_VISIBLE = 1;
	private static final int PINNED_HEADER_PUSHED_UP = 2;

	private int touchDownY;
	private TouchInterceptor touchListener;
	private int scrollOffsetY;
	private View pinnedHeader;
	private int headerHeight;
	private int headerWidth;
	/**
	 * Number of rows at the end of the adapter that count as the bottom zone for the pull-up
	 * check; 0 until setBottomPosition.
	 */
	private int bottomPosition;
	private boolean drawPinnedHeader = true;
	private PinnedHeaderAdapter pinnedAdapter;
	private ListViewType listType = null;
	
	public ScrollOverListView(Context paramContext) {
		super(paramContext);
		init();
	}
	
	public ScrollOverListView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init();
	}
	
	public ScrollOverListView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init();
	}

	{
		touchListener = new TouchInterceptor() {
			public final boolean isAtStart() {
				return false;
			}
			
			public final boolean interceptTouch(MotionEvent event) {
				return false;
			}
			
			public final boolean handleTouch(MotionEvent event) {
				return false;
			}
			
			public final boolean isAtEnd() {
				return false;
			}
		};
	}
	
	public final void setListType(ListViewType listType) {
		this.listType = listType;	
	}

	public final ListViewType getListType() {
		return listType;
	} 
	
	private void init() {
		setScrollingCacheEnabled(false);
		scrollOffsetY = 0;
		bottomPosition = 0;
		setDivider(getContext().getResources().getDrawable(R.drawable.list_divider));
		setDividerHeight(2);
		setFadingEdgeLength(0);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int motionY = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			touchDownY = motionY;
			touchListener.interceptTouch(event);
			break;
		}
		case MotionEvent.ACTION_UP: {
			touchListener.isAtEnd();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int childNumber = getChildCount();
			if (childNumber == 0) {
				return super.onTouchEvent(event);
			}

			int itemTotalCount = getAdapter().getCount();
			// With 25 adapter rows and bottomPosition 1, bottomCount is 24, so the pull-up branch
			// needs first position plus child count to reach 24.
			int bottomCount = itemTotalCount - bottomPosition;
			int offsetY = motionY - touchDownY;
			int topOffset = getChildAt(0).getTop();
			int top = getListPaddingTop();
			int bottomOffset = getChildAt(childNumber - 1).getBottom();
			int bottom = getHeight() - getPaddingBottom();
			int firstPosition = getFirstVisiblePosition();
			// The interceptor gets first say; then, with the last child's bottom inside the padded
			// list and the finger moving up, isAtStart decides whether the move is consumed.
			if (touchListener.handleTouch(event)) {
				touchDownY = motionY;
				return true;
			} else if (childNumber + firstPosition >= bottomCount
					&& bottomOffset <= bottom && offsetY < 0
					&& touchListener.isAtStart()) {
				touchDownY = motionY;
				return true;
			} else {
				// touchDownY is updated on every move, so offsetY is the step since the previous
				// move, not since the down.
				touchDownY = motionY;
				return super.onTouchEvent(event);
			}
		}
		}
		touchDownY = motionY;
		return super.onTouchEvent(event);

	}

	public final void setBottomPosition(int position) {
		if (getAdapter() == null) {
			throw new NullPointerException(
					"You must set adapter before setBottonPosition!");
		}
		if (position < 0) {
			throw new IllegalArgumentException("Bottom position must > 0");
		} else {
			bottomPosition = position;
			return;
		}
	}

	public final void setTouchListener(TouchInterceptor listener) {
		touchListener = listener;
	}

	public final void setPinnedHeader(View view) {
		pinnedHeader = view;
		requestLayout();
	}
	
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if(listType == ListViewType.PINNEDHEARD)
		{
			// Only a list already typed PINNEDHEARD keeps the adapter for header control, so
			// setListType must come before setAdapter, and the adapter must implement
			// PinnedHeaderAdapter or the cast throws.
			pinnedAdapter = (PinnedHeaderAdapter) adapter;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
				// The header is not a list child, so the list measures, lays out and draws it
				// itself.
				measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
				headerWidth = pinnedHeader.getMeasuredWidth();
				headerHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pinnedHeader != null) {
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			int firstVisiblePos = getFirstVisiblePosition();
			controlPinnedHeader(firstVisiblePos);
		}
	}

	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if ((pinnedHeader != null) && drawPinnedHeader) {
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}

	public final void controlPinnedHeader(int position) {
		if (pinnedHeader == null) {
			return;
		}
		int state = pinnedAdapter.getPinnedHeaderState(position);
		switch (state) {
		case PINNED_HEADER_GONE: {
			drawPinnedHeader = false;
			break;
		}

		case PINNED_HEADER_VISIBLE: {
			Logger.debug("", "scrollover controlPinnedHeader PINNED_HEADER_VISIBLE");
			pinnedAdapter.configurePinnedHeader(pinnedHeader, position);
			drawPinnedHeader = true;
			pinnedHeader.layout(0, 0, headerWidth, headerHeight);
			break;
		}

		case PINNED_HEADER_PUSHED_UP: {
			Logger.debug("", "scrollover controlPinnedHeader PINNED_HEADER_PUSHED_UP");
			pinnedAdapter.configurePinnedHeader(pinnedHeader, position);
			drawPinnedHeader = true;
			View view = getChildAt(0);
			if (view != null) {
				// Shift the header up as the next section's first row pushes it out
				int bottom = view.getBottom();
				int headerBottom = pinnedHeader.getHeight();
				int headerTop = pinnedHeader.getTop();
				int top = 0;
				// A first child with bottom 30 and a 50px header gives top -20, so 20px of the
				// header slides off; from bottom 50 up it sits at 0.
				if (bottom < headerBottom) {
					top = bottom - headerBottom;
				} else {
					top = 0;
				}
				if (headerTop != top) {
					pinnedHeader.layout(0, top, headerWidth, headerHeight + top);
				}
			}
			break;
		}
		}
	}
}
