package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a large (quality) app card of the hot ranking. */
class CompetitiveCardHolder {
	TextView titleText;
	TXImageView picView;
	ImageView videoIcon;
	AppIconView appIcon;
	AppStateButton downloadButton;
	TextView nameText;
	TextView sizeSumSize;
	ImageView sizeRedLine;
	TextView scoreTrueSize;
	TextView sizeText;
	ImageView sortNumImage;
	TextView descriptionText;

	/**
	 * The adapter is not kept, and every view field starts null until assigned.
	 */
	CompetitiveCardHolder(BaseAdapter adapter) {
	}
}
