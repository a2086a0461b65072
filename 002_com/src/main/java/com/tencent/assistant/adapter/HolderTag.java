package com.tencent.assistant.adapter;

/** The tag of a suggestion row: the holder of the row kind it was built for (the other is null). */
class HolderTag {
	AppViewHolder appHolder;
	WordViewHolder wordHolder;

	HolderTag(SearchMatchAdapter adapter) {
	}
}
