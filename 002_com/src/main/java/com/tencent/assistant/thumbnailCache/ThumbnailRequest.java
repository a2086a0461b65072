package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;

/** A picture asked of the ThumbnailCache: its url, its kind, and the bitmap once loaded. */
public class ThumbnailRequest {
	private final String url;
	public final int type;
	public Bitmap bitmap;

	public ThumbnailRequest(String url, int type) {
		this.url = url;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The url doubles as the cache key, so one url means one cached picture whatever the type.
	 */
	public String getKey() {
		return url;
	}
}
