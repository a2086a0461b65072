package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

/** The tag of a ranking row: the holder of the row kind it was built for (the other is null). */
class RankViewHolder {
	AppItemViewHolder appHolder;
	CardViewHolder cardHolder;
	CompetitiveCardHolder competitiveHolder;

	/**
	 * The adapter is not kept, and all three holders start null.
	 */
	RankViewHolder(BaseAdapter adapter) {
	}
}
