package com.tencent.assistant.adapter.wifitransfer;

import android.widget.TextView;

/** The views of a video row: also its type and its length. */
class AVViewHolder extends ApkViewHolder {
	/**
	 * These come on top of the base cell's picture, name and check mark.
	 */
	TextView mime;
	TextView time;

	AVViewHolder(WifiTransferMediaAdapter adapter) {
		super(adapter);
	}
}
