package com.tencent.assistant.guessfavor;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;
import com.tencent.assistant.component.RoundHeadImage;

/** The views of a "guess you like" row. */
public class ViewHolder {
	final GuessFavorAdapter adapter;
	View contentView;
	AppStateButton downButton;
	AppIconView appIconView;
	TextView appNameView;
	ImageView dividerView;
	RoundHeadImage relateIcon1;
	RoundHeadImage relateIcon2;
	TextView recommendView;
	TextView sizeView;
	ImageView lineView;

	/**
	 * One holder per row view, so a recycled row finds its views without looking them up again;
	 * the adapter is the one that made it.
	 */
	public ViewHolder(GuessFavorAdapter adapter) {
		this.adapter = adapter;
	}
}
