/*
 * A ListView that always appends a footer and draws a pinned section header over its rows.
 * setAdapter casts the adapter to ItemViewHelper. updateHeader asks it for the type of the first
 * visible position: 0 hides the header, 1 binds it and pins it at the top, and 2 binds it and
 * pushes it up as the first row's bottom rises past it. The header is measured in onMeasure,
 * positioned in onLayout and drawn after the children in dispatchDraw.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/**
 * 带固定分组头的下载listView
 */
public class PinnedHeaderListView2 extends ListView {

	private View headerView;
	private Context context;

	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;
	private ItemViewHelper adapter;

	public PinnedHeaderListView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScrollingCacheEnabled(false);
		this.context = context;
		initFooter();
	}

	public PinnedHeaderListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScrollingCacheEnabled(false);
		this.context = context;
		initFooter();
	}

	public PinnedHeaderListView2(Context context) {
		super(context);
		setScrollingCacheEnabled(false);
		this.context = context;
		initFooter();
	}

	public final void setHeaderView(View headerView) {
		this.headerView = headerView;
		if (this.headerView != null) {
			// The fading edge is removed once a header exists, so no fade is drawn over the pinned
			// header.
			this.setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Throws ClassCastException for any adapter that does not implement ItemViewHelper.
		this.adapter = (ItemViewHelper) adapter;
	}

	private void initFooter() {

		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.app_download_list_footer, null, false);

		// Added from the constructor, so it comes before any setAdapter call; older platform
		// versions require footers to be added before the adapter is set.
		addFooterView(view);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			// Every layout pass repositions the header for the current first visible row.
			updateHeader(getFirstVisiblePosition());
		}
	}

	public final void updateHeader(int firstVisibleItem) {
		if (headerView != null) {
			switch (adapter.getItemType(firstVisibleItem)) {
			case 0:
				headerVisible = false;
				break;

			case 1: {
				adapter.bindItemView(headerView, firstVisibleItem);
				if (headerView.getTop() != 0) {
					headerView.layout(0, 0, headerWidth, headerHeight);
				}
				headerVisible = true;
				break;
			}

			case 2: { // 分组头随下一个分组上推
				View firstView = getChildAt(0);
				int bottom = firstView != null ? firstView.getBottom() : 0;
				int headerHeight = headerView.getHeight();
				int headerTop;
				// With a header 40 pixels high and a first-row bottom at 25, the header top
				// becomes −15, so it slides up with the next section.
				if (bottom < headerHeight) {
					headerTop = (bottom - headerHeight);
				} else {
					headerTop = 0;
				}
				adapter.bindItemView(headerView, firstVisibleItem);
				if (headerView.getTop() != headerTop) {
					// The bottom edge uses the measured height field, while the local variable
					// holds the current laid-out height.
					headerView.layout(0, headerTop, headerWidth, this.headerHeight + headerTop);
				}
				headerVisible = true;
				break;
			}

			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerVisible) {
			// The header is drawn after the rows, so it covers them.
			drawChild(canvas, headerView, getDrawingTime());
		}
	}

}
