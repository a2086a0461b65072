package com.tencent.assistant.activity;

import com.tencent.assistant.thumbnailCache.ThumbnailCallback;

/** The main screen's callback of the pictures it asks the thumbnail cache for. */
public class MainThumbnailCallback implements ThumbnailCallback {
	final MainActivity activity;

	/**
	 * Holds the main screen; the callback keeps no other state.
	 */
	public MainThumbnailCallback(MainActivity activity) {
		this.activity = activity;
	}
}
