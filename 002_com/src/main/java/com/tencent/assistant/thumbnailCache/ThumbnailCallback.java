package com.tencent.assistant.thumbnailCache;

/**
 * Told when a picture asked of the ThumbnailCache has loaded or failed. Users answer either under
 * the load names, the loaded names or the bitmap names; a success reaches onBitmapReady unless overridden.
 */
public interface ThumbnailCallback {

	default void onThumbnailLoadSuccess(ThumbnailRequest request) {
		onBitmapReady(request);
	}

	default void onThumbnailLoadFailed(ThumbnailRequest request) {
		onThumbnailFailed(request);
	}

	default void onBitmapReady(ThumbnailRequest request) {
		onThumbnailLoaded(request);
	}

	default void onThumbnailLoaded(ThumbnailRequest request) {
		onThumbnailRequestCompleted(request);
	}

	default void onThumbnailFailed(ThumbnailRequest request) {
		onThumbnailRequestFailed(request);
	}

	default void onThumbnailRequestCompleted(ThumbnailRequest request) {
	}

	default void onThumbnailRequestFailed(ThumbnailRequest request) {
	}

	/** The picture was dropped from the cache. */
	default void onThumbnailReleased(ThumbnailRequest request) {
	}

	default void onBitmapUpdated(ThumbnailRequest request) {
	}
}
