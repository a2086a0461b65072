/*
 * Wraps a GridView as the content of a TXScrollViewBase, passing on adapter, spacing, column,
 * selector and click settings. Its two isReady checks tell the base when the grid sits at its top
 * or bottom edge, using the same rules as the expandable list. It adds no footer and keeps no load
 * state.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class TXGridView extends TXScrollViewBase {
	public TXGridView(Context context) {
		super(context, TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL,
				TXScrollViewBase.ScrollMode.NONE);
	}

	public TXGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		// A null adapter is ignored.
		if (adapter != null) {
			((GridView) this.contentView).setAdapter(adapter);
		}
	}

	public ListAdapter getAdapter() {
		return ((GridView) this.contentView).getAdapter();
	}

	public void setSelector(Drawable sel) {
		// Does nothing before the grid exists or when the drawable is null.
		if ((this.contentView != null) && (sel != null))
			((GridView) this.contentView).setSelector(sel);
	}

	public void setHorizontalSpacing(int horizontalSpacing) {
		((GridView) this.contentView).setHorizontalSpacing(horizontalSpacing);
	}

	public void setVerticalSpacing(int verticalSpacing) {
		((GridView) this.contentView).setVerticalSpacing(verticalSpacing);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		((GridView) this.contentView).setOnItemClickListener(listener);
	}

	public void setNumColumns(int numColumn) {
		((GridView) this.contentView).setNumColumns(numColumn);
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = ((GridView) this.contentView).getAdapter();
		if ((adapter == null) || (adapter.isEmpty())) {
			return true;
		}

		// Positions count items, not rows, so in a 3-column grid this accepts only the first two
		// items of the top row.
		if (((GridView) this.contentView).getFirstVisiblePosition() <= 1) {
			View firstVisibleChild = ((GridView) this.contentView).getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= ((GridView) this.contentView).getTop();
			}

		}

		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		Adapter adapter = ((GridView) this.contentView).getAdapter();
		if ((adapter == null) || (adapter.isEmpty())) {
			return true;
		}

		// For example, 10 items give a last position of 9, so the check passes once item 8 or 9 is
		// visible and its bottom is within the grid's bottom.
		int lastItemPosition = ((GridView) this.contentView).getCount() - 1;
		int lastVisiblePosition = ((GridView) this.contentView).getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition - 1) {
			int childIndex = lastVisiblePosition
					- ((GridView) this.contentView).getFirstVisiblePosition();
			View lastVisibleChild = ((GridView) this.contentView).getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= ((GridView) this.contentView).getBottom();
			}

		}

		return false;
	}

	@Override
	protected GridView createContentView(Context context) {
		// A plain GridView with default settings; the setters above configure it.
		return new GridView(context);
	}
}
