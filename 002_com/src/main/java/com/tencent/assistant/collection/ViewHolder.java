package com.tencent.assistant.collection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.assistant.component.AppIconView;
import com.tencent.assistant.component.AppStateButton;

/** The views of a collection row. */
public class ViewHolder {
	final CollectionAdapter adapter;
	View rootView;
	AppStateButton downloadButton;
	AppIconView appIconView;
	TextView appName;
	ImageView lastLine;
	View updateSizeInfo;
	TextView sumSizeText;
	TextView scoreText;
	TextView sizeText;
	/**
	 * The position the row was last bound to, since recycled rows show different apps.
	 */
	int position;

	public ViewHolder(CollectionAdapter adapter) {
		this.adapter = adapter;
	}
}
