/*
 * Declares an image loader's operations. It can request an image by id, URL, size and tag, read or
 * store cached bitmaps, and wrap a platform Bitmap as an IUBitmap with a flag. It can also clear,
 * pause or resume pending requests.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload;

import android.graphics.Bitmap;

public interface IImageLoaderCallback {
	/*
	 * 取消图片请求最简单的算法：所有正在请求的队列全部取消
	 * */
	public void clearImageRequest();

	/**
	 * 加载图片
	 *
	 */
	public IUBitmap loadImage(int nImageId, String urlString, int nWidth,
			int nHeight, Object objTag, boolean bInterVal);

	/**
	 *
	 * 加载cache中的图片，不存在或者图片资源被清理，返回null
	 */
	public IUBitmap loadBitmap(int nImageId, String urlString);

	/**
	 * ImageLoader的cacheUBitmap
	 *
	 */
	public void cacheBitmap(int nImageId, String urlString, Object objBitmap);

	/**
	 *
	 * 生成UBitmap对象
	 *
	 */
	public IUBitmap newUBitmap(Bitmap bitmap, int nImageId, String urlString,
			int nFlag);

	/*
	 * 暂停联网-*本地缓存生命周期检测标识
	 *
	 * */
	void pauseImageRequest();

	/**
	 *
	 * 恢复联网下载-*　本地缓存生命周期检测标识
	 *
	 */
	void resumeImageRequest();
}
