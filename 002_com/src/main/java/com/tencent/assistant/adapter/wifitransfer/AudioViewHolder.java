package com.tencent.assistant.adapter.wifitransfer;

import android.widget.TextView;

/** The views of a song row: also its singer and its length. */
class AudioViewHolder extends ApkViewHolder {
	/**
	 * These come on top of the base cell's picture, name and check mark.
	 */
	TextView author;
	TextView time;

	AudioViewHolder(WifiTransferMediaAdapter adapter) {
		super(adapter);
	}
}
