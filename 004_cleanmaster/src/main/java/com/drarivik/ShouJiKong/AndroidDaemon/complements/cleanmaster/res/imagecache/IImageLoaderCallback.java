/*
 * Declares what an image loader backend must offer: loading, creating and caching bitmap wrappers
 * keyed by a tag and a string, and pausing, resuming or clearing pending image requests.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache;

import android.graphics.Bitmap;

/**
 * 
 * 模块名称：图片加载器 <BR>
 * 模块描述：为图片加载器提供回调接口来，完全实现图片加载。
 */
public interface IImageLoaderCallback {

    public void cacheBitmap(int tag, String key, Object instance);

    public IUBitmap loadBitmap(int tag, String key);

    public void clearImageRequest();

    public IUBitmap newUBitmap(Bitmap bitmap, int viewId, String cacheKey, int picType);

    public IUBitmap loadImage(int viewID, String faceUrl, int id, int picType, IImageToControl callback, boolean isScrollOver);

    public void pauseImageRequest();

    public void resumeImageRequest();

}
