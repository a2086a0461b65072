/*
 * Holds the per-page loading state for the original-image screen: the image view, a count of
 * pending loads, a loading flag and a placeholder view. A new slot starts with no pending loads
 * and is not loading. The fields are public and are changed in place by the code that uses them.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.widget.ImageView;

/**
 * 大图按需加载slot
 */
public final class ImageSlot {
    final AppOriginalImageActivity activity;
    // 图片视图
    public ImageView               thumbView;
    // 文件加载的个数
    public int                     loadCount;
    // 文件是否正在加载
    public boolean                 loading;
    // 缺省显示图片
    public ImageView               defaultView;

    /**
     * 构造函数
     * 
     * @param thumbView
     */
    public ImageSlot(AppOriginalImageActivity activity, ImageView thumbView, ImageView defaultView)
    {
        this.activity = activity;
        this.thumbView = thumbView;
        this.loadCount = 0;
        this.loading = false;
        this.defaultView = defaultView;
    }
}
