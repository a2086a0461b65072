package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a large (picture) app card of a ranking. */
class CardViewHolder {
	TextView titleText;
	TXImageView picView;
	ImageView videoIcon;
	AppIconView iconView;
	AppStateButton downloadButton;
	TextView nameText;
	TextView sumSizeText;
	ImageView sizeRedLine;
	TextView scoreTrueSizeText;
	TextView sizeText;
	ImageView sortNumImage;
	TextView descriptionText;
	/** The same views under the names the quality list gives them. */
	TXImageView picture;
	AppIconView icon;
	AppStateButton stateButton;
	TextView name;
	TextView totalSize;
	TextView trueSize;
	TextView description;

	/**
	 * Keeps nothing from the adapter. The views are assigned field by field after construction.
	 */
	CardViewHolder(BaseAdapter adapter) {
	}
}
