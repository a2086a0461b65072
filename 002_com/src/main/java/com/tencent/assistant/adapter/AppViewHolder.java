package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

/** The tag of an app list row: the holder of the card kind it was built for (the other is null). */
class AppViewHolder {
	UniversalCardViewHolder universalHolder;
	CompetitiveCardViewHolder competitiveHolder;

	AppViewHolder(BaseAdapter adapter) {
	}
}
