package com.tencent.assistant.adapter;

import android.graphics.drawable.Drawable;

/** A card of the assistant tab: its tag (what it opens), icon and title (as resources, or a plugin entry's), and place in the grid. */
class AssistantItem {
	String tag;
	/**
	 * Android never gives resource id 0, so 0 here means no resource is set.
	 */
	int iconResId;
	int titleResId;
	String iconUrl;
	Drawable iconDrawable;
	String title;
	AssistantTabAdapter.ItemPositionType positionType;

	AssistantItem(AssistantTabAdapter adapter) {
	}
}
