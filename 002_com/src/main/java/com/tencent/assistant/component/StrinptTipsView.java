package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of dots, one a page, the current page's dot highlighted. */
public class StrinptTipsView extends LinearLayout {

	public StrinptTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void updateDots(int count, int selected) {
		// Dots are rebuilt each call; count 0 leaves none, and a selected index outside 0..count-1
		// leaves all grey.
		removeAllViews();
		for (int i = 0; i < count; i++) {
			TextView dot = new TextView(getContext());
			dot.setText("\u25cf");
			// Padding is in pixels, not dp.
			dot.setPadding(4, 0, 4, 0);
			dot.setTextColor(i == selected ? Color.WHITE : Color.GRAY);
			addView(dot);
		}
	}
}
