package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.HorizonMultiImageView;
import com.tencent.assistant.component.RatingView;
import com.tencent.assistant.component.ShareAppBar;

/** The tag of an app list row: the holder of the card kind it was built for (the other is null). */
class AppViewHolder {
	/**
	 * Readers must check which holder is set before using it.
	 */
	UniversalCardViewHolder universalHolder;
	CompetitiveCardViewHolder competitiveHolder;

	/** The views of an app row of a card list, under the names each list gives them. */
	TextView rateDesc;
	AppIconView appIcon;
	AppIconView icon;
	TextView appName;
	TextView name;
	AppStateButton stateButton;
	RatingView ratingView;
	RatingView rating;
	TextView downloadTimes;
	View updateSizeInfo;
	TextView sizeSum;
	TextView sumSize;
	TextView totalSize;
	TextView sizeTrue;
	TextView trueSize;
	TextView sizeText;
	TextView description;
	ImageView sortNumImage;
	View textSortLayout;
	View sortLayout;
	TextView textSort;
	TextView sortText;
	HorizonMultiImageView snapshotPics;
	LinearLayout shareArea;
	TextView shareLocalContent;
	ShareAppBar shareBar;
	/** The divider lines under a suggested app's row. */
	ImageView line1;
	ImageView line2;

	/**
	 * Keeps nothing from the adapter. Each list assigns only the fields its layout has, after
	 * construction.
	 */
	AppViewHolder(BaseAdapter adapter) {
	}
}
