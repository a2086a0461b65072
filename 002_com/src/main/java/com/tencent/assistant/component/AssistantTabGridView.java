package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** A grid inside the assistant tab's scroll view: it is as tall as all its rows (it does not scroll itself). */
public class AssistantTabGridView extends GridView {

	public AssistantTabGridView(Context context) {
		super(context);
	}

	public AssistantTabGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An AT_MOST spec this large lets the grid measure every row; MAX_VALUE >> 2 fits in a
		// measure spec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
