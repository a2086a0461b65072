package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

/** The tag of a card list row: the holder of the row kind it was built for (the others are null). */
class ViewHolderTag {
	AppViewHolder appHolder;
	CompetitiveViewHolder competitiveHolder;
	CardViewHolder cardHolder;

	/**
	 * The constructor sets nothing; all three holders stay null until assigned.
	 */
	ViewHolderTag(BaseAdapter adapter) {
	}
}
