package com.tencent.assistant.adapter.wifitransfer;

/** The views of a picture cell (picture and check mark). */
class ImageViewHolder extends ApkViewHolder {
	/**
	 * Adds no views: a picture cell needs only the base picture and check mark.
	 */
	ImageViewHolder(WifiTransferMediaAdapter adapter) {
		super(adapter);
	}
}
