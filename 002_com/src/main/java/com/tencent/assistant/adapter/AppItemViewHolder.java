package com.tencent.assistant.adapter;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.OrderDiffView;
import com.tencent.assistant.component.RatingView;

/** The views of an app row of a ranking. */
class AppItemViewHolder {
	View appItemView;
	View sortLayout;
	TextView sortText;
	AppIconView iconView;
	TextView nameText;
	AppStateButton stateButton;
	RatingView ratingView;
	TextView downloadTimesText;
	View updateSizeInfo;
	TextView sumSizeText;
	TextView scoreTrueSizeText;
	TextView sizeText;
	ImageView sortNumImage;
	ImageView lastLine;
	/** The same views under the names the hot ranking gives them, and its rank change. */
	View itemView;
	AppIconView appIcon;
	TextView appName;
	OrderDiffView orderDiffView;
	TextView sizeSumSize;
	TextView scoreTrueSize;

	/**
	 * Keeps nothing from the adapter. The views can only be assigned field by field after
	 * construction.
	 */
	AppItemViewHolder(BaseAdapter adapter) {
	}
}
