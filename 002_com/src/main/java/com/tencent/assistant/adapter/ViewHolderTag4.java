package com.tencent.assistant.adapter;

/** The tag of a topic detail row: the holder of its views. */
class ViewHolderTag4 {
	NormalItemHolder holder;

	/**
	 * The constructor sets nothing; the holder stays null until assigned.
	 */
	ViewHolderTag4(SpecailTopicDetailAdapter adapter) {
	}
}
