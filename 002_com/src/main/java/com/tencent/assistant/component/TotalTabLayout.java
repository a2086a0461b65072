package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tab titles; the current one is marked. A tab carries its index as its tag. */
public class TotalTabLayout extends LinearLayout {
	private final TextView[] tabs;
	/**
	 * Starts at 0, so resetIndicator before any setCurrentTab marks the first tab.
	 */
	private int current;

	public TotalTabLayout(Context context, int[] titles) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		tabs = new TextView[titles.length];
		for (int i = 0; i < titles.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			// The tag is the index as an Integer, so one shared click listener can tell the tabs
			// apart.
			tab.setTag(i);
			tabs[i] = tab;
			// Width 0 with weight 1 gives every tab an equal share of the row.
			addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setTabTextSize(float size) {
		for (TextView t : tabs) {
			t.setTextSize(size);
		}
	}

	public void setCurrentTab(int index) {
		current = index;
		for (int i = 0; i < tabs.length; i++) {
			// Colour and selected state both follow the index; an index outside the tabs marks
			// none.
			tabs[i].setTextColor(i == index ? Color.rgb(0x1c, 0x7e, 0xd9) : Color.rgb(0x66, 0x66, 0x66));
			tabs[i].setSelected(i == index);
		}
	}

	/** Marks the current tab again (after the tabs were laid out anew). */
	public void resetIndicator() {
		setCurrentTab(current);
	}

	public void setTabClickListener(View.OnClickListener listener) {
		for (TextView t : tabs) {
			t.setOnClickListener(listener);
		}
	}
}
