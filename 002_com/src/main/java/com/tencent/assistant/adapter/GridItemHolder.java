package com.tencent.assistant.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.txscrollview.TXImageView;

/** Views of an app in the start pop-up's grid. */
public class GridItemHolder {
	TXImageView icon;
	TextView name;
	TextView size;
	ImageView checkBox;

	/**
	 * The adapter is not kept, and every view field starts null.
	 */
	public GridItemHolder(StartPopWindowGridViewAdapter adapter) {
	}
}
