package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Views of a settings row that opens another page. */
public class ArrowItemViewHolder {
	View itemLayout;
	TextView titleText;
	ImageView promptImage;
	View lineView;

	/**
	 * Keeps nothing from the adapter. The fields are assigned after construction.
	 */
	public ArrowItemViewHolder(SettingAdapter adapter) {
	}
}
