package com.tencent.assistant.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a row of two categories. */
class CategoryViewHolder {
	/**
	 * The left and right halves each hold one category, side by side.
	 */
	ViewGroup leftItem;
	ImageView leftIcon;
	TextView leftName;
	TextView leftDesc;
	ViewGroup rightItem;
	ImageView rightIcon;
	TextView rightName;
	TextView rightDesc;
}
