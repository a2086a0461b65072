/*
 * Forwards every image call to a backend object reached through ImageLoaderCallbackAdapter. Until
 * setImageLoaderCallback is called, each method does nothing and the loading methods return null,
 * so callers must handle a null IUBitmap.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache;

import android.graphics.Bitmap;

/**
 * 图片加载器
 * 
 * 图片加载使用对象是在模块的对象经由接口处理、返回，使用图片加载器必须由模块对象中的图片加载方法进程代理访问。
 */
public class ImageLoader {

    private IImageLoaderCallback mIImageLoaderCallback = null;

    /**
     * Any object can be passed in. Its methods are matched by name and parameter types at call
     * time, so a missing method only turns that one call into a no-op.
     */
    public void setImageLoaderCallback(Object iter) {
        mIImageLoaderCallback = new ImageLoaderCallbackAdapter(iter);
    }

    public IUBitmap loadImage(int viewID, String faceUrl, int id, int picType, IImageToControl callback, boolean isScrollOver) {
        return mIImageLoaderCallback == null ? null : mIImageLoaderCallback.loadImage(viewID, faceUrl, id, picType, callback, isScrollOver);
    }

    public IUBitmap loadBitmap(int tag, String key) {
        return mIImageLoaderCallback == null ? null : mIImageLoaderCallback.loadBitmap(tag, key);
    }

    public IUBitmap newUBitmap(Bitmap bitmap, int viewId, String cacheKey, int picType) {
        return mIImageLoaderCallback == null ? null : mIImageLoaderCallback.newUBitmap(bitmap, viewId, cacheKey, picType);
    }

    /**
     * Unwraps the IUBitmap to the backend's own object before caching, and skips a null wrapper.
     */
    public void cacheBitmap(int tag, String key, IUBitmap bmpRef) {
        if (mIImageLoaderCallback != null && bmpRef != null) {
            mIImageLoaderCallback.cacheBitmap(tag, key, bmpRef.getUBitmap());
        }
    }

    public void pauseImageRequest() {
        if (mIImageLoaderCallback != null) {
            mIImageLoaderCallback.pauseImageRequest();
        }
    }

    public void resumeImageRequest() {
        if (mIImageLoaderCallback != null) {
            mIImageLoaderCallback.resumeImageRequest();
        }
    }

    public void clearImageRequest() {
        if (mIImageLoaderCallback != null) {
            mIImageLoaderCallback.clearImageRequest();
        }
    }
}
