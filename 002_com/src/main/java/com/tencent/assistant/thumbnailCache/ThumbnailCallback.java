package com.tencent.assistant.thumbnailCache;

/** Told when a picture asked of the ThumbnailCache has loaded or failed. */
public interface ThumbnailCallback {

	/**
	 * Every method defaults to empty, so a callback overrides only the ones it needs.
	 */
	default void onThumbnailLoaded(ThumbnailRequest request) {
	}

	default void onThumbnailFailed(ThumbnailRequest request) {
	}

	/** The picture was dropped from the cache. */
	default void onThumbnailReleased(ThumbnailRequest request) {
	}

	default void onBitmapUpdated(ThumbnailRequest request) {
	}
}
