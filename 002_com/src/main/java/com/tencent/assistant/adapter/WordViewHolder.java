package com.tencent.assistant.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of a suggested word's row: the word and its divider lines. */
class WordViewHolder {
	TextView contentText;
	ImageView line1;
	ImageView line2;

	/**
	 * The constructor sets nothing; every view stays null until assigned.
	 */
	WordViewHolder(SearchMatchAdapter adapter) {
	}
}
