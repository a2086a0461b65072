package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.HorizonMultiImageView;
import com.tencent.assistant.component.RatingView;

/** The views of a normal app card. */
class UniversalCardViewHolder {
	TextView downloadRateDesc;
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
	View textSortLayout;
	TextView textSort;
	HorizonMultiImageView snapShotPics;

	/**
	 * The constructor sets nothing; every view stays null until the adapter assigns it.
	 */
	UniversalCardViewHolder(AppAdapter adapter) {
	}
}
