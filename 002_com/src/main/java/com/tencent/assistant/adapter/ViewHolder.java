package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

/** The tag of a recommend list row: the holder of the row kind it was built for (the other is null). */
class ViewHolder {
	AppViewHolder appHolder;
	CompetitiveViewHolder competitiveHolder;

	/**
	 * The constructor sets nothing; both holders stay null until assigned.
	 */
	ViewHolder(BaseAdapter adapter) {
	}
}
