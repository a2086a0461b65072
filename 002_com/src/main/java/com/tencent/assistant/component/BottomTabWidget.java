package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** The row of tab indicators at the bottom: a click on one selects its tab; the selected one shows selected. */
public class BottomTabWidget extends LinearLayout {

	/** Told which tab was picked (clicked true when the user picked it). */
	public interface OnTabSelectionChanged {
		void onTabSelectionChanged(int index, boolean clicked);
	}

	private OnTabSelectionChanged selectionListener;

	public BottomTabWidget(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public BottomTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabSelectionListener(OnTabSelectionChanged listener) {
		selectionListener = listener;
	}

	@Override
	public void addView(final View child) {
		// Width 0 with weight 1 gives every tab an equal share of the row.
		LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
		child.setLayoutParams(lp);
		child.setFocusable(true);
		child.setClickable(true);
		super.addView(child);
		// The listener is read at click time, so one set later still hears clicks; the index is
		// the child's current position.
		child.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (selectionListener != null) {
					selectionListener.onTabSelectionChanged(indexOfChild(v), true);
				}
			}
		});
	}

	/**
	 * This only marks views as selected and tells no listener; an index out of range leaves every
	 * tab unselected.
	 */
	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}
}
