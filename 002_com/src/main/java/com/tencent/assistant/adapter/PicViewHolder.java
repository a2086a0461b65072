package com.tencent.assistant.adapter;

import android.widget.ImageView;

/** The view of one screenshot in the horizontal picture list. */
public class PicViewHolder {
	/**
	 * Null until the row's view is assigned.
	 */
	public ImageView imageView;
}
