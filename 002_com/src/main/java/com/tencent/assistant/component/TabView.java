package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A bottom tab's indicator: its icon over its title, and a badge with a count (hidden at 0). */
public class TabView extends LinearLayout {
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView badgeView;

	public TabView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		badgeView = new TextView(context);
		badgeView.setTextColor(0xffffffff);
		badgeView.setBackgroundColor(0xffd9304a);
		badgeView.setVisibility(View.GONE);
		iconView = new ImageView(context);
		titleView = new TextView(context);
		titleView.setGravity(Gravity.CENTER);
		// Added top to bottom: badge above icon above title.
		addView(badgeView);
		addView(iconView);
		addView(titleView);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}

	public void setBadgeCount(int count) {
		// Counts above 99 show as 99+, so 150 reads 99+.
		badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
		// Zero or less hides the badge, though its text is still set.
		badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}
}
