package com.tencent.assistant.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a large (quality) app card. */
class CompetitiveCardViewHolder {
	TXImageView pic;
	ImageView videoIcon;
	AppIconView icon;
	AppStateButton downloadButton;
	TextView name;
	TextView sumSize;
	ImageView sizeRedLine;
	TextView trueSize;
	TextView sizeText;
	TextView description;
	ImageView sortNumImage;

	/**
	 * The adapter is not kept, and every view field starts null until assigned.
	 */
	CompetitiveCardViewHolder(AppAdapter adapter) {
	}
}
