/*
 * Callback that ImageLoader2 attaches to each decode or download request; a failed download calls
 * imageLoaded with null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;

public interface ImageCallback extends ImageLoadListener {
	/**
	 * 图片加载回调
	 */
	public void imageLoaded(CachedBitmap cachedBitmap);
	/**
	 * 获取标记
	 */
	public abstract Object  getTag();
	/**
	 * 是否丢弃，未开始的回调
	 */
	public boolean isDiscardPreImageRequest();
}
