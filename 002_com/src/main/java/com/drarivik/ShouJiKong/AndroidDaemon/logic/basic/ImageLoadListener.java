package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.LoadedImage;

/**
 * Waits for a downloaded image; ImageLoader2's image callbacks are carried as such listeners
 * through the download.
 */
public interface ImageLoadListener {
	/**
	 * Does nothing by default, so a listener overrides it only when it uses the image.
	 */
	public default void imageLoaded(LoadedImage image) {
	}
}
