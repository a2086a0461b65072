package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.txscrollview.TXImageView;

/** The views of an app row of a topic's list. */
class NormalItemHolder {
	AppIconView appIcon;
	TextView appName;
	AppStateButton stateButton;
	RatingView ratingView;
	TextView downloadTimes;
	View updateSizeInfo;
	TextView sumSize;
	TextView trueSize;
	TextView sizeText;
	TextView appDesc;
	ImageView sortNumImage;
	TextView sortText;
	TXImageView picture;

	/**
	 * The adapter is not kept, and every view field starts null until assigned.
	 */
	NormalItemHolder(SpecailTopicDetailAdapter adapter) {
	}
}
