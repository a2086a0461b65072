package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of an entry of the assistant tab's grid. */
class TabViewHolder2 {
	View itemLayout;
	TextView title;
	ImageView icon;
	ImageView redDot;
	View line;

	/**
	 * The constructor sets nothing; every view stays null until the adapter assigns it.
	 */
	TabViewHolder2(AssistantTabAdapterNew adapter) {
	}
}
