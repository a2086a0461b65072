package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.RatingView;

/**
 * The tag of an app list row: the holder of the card kind it was built for (the other is null); in
 * a suggestion list, the views of an app's row.
 */
class AppViewHolder {
	UniversalCardViewHolder universalHolder;
	CompetitiveCardViewHolder competitiveHolder;
	AppIconView iconView;
	TextView nameText;
	AppStateButton stateButton;
	RatingView ratingView;
	TextView downloadTimesText;
	View updateSizeInfo;
	TextView sumSizeText;
	TextView trueSizeText;
	TextView sizeText;
	ImageView sortNumImage;
	TextView sortText;
	ImageView line1;
	ImageView line2;

	AppViewHolder(BaseAdapter adapter) {
	}
}
