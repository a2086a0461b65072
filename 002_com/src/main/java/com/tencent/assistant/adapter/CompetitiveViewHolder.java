package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of a large (quality) app card of a card list, under the names each list gives them. */
class CompetitiveViewHolder {
	/**
	 * Pairs such as picture and pic, or appIcon and icon, hold the same view under two lists'
	 * names, so code must read the name it filled.
	 */
	TXImageView picture;
	TXImageView pic;
	ImageView videoIcon;
	ImageView video;
	AppIconView appIcon;
	AppIconView icon;
	AppStateButton stateButton;
	AppStateButton downloadButton;
	TextView appName;
	TextView name;
	TextView sizeSum;
	TextView sumSize;
	ImageView sizeRedline;
	TextView sizeTrue;
	TextView trueSize;
	TextView sizeText;
	TextView description;
	ImageView sortNumImage;

	/**
	 * The adapter is not kept.
	 */
	CompetitiveViewHolder(BaseAdapter adapter) {
	}
}
