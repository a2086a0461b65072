/*
 * Handles one finished load of a full-size image page: it keeps the page's pending-load count and
 * placeholder in step and applies the bitmap to the page's view. Page state is read from the
 * activity's pageHolders at this callback's index. On a failed load with no loads left and none in
 * progress, a fallback bitmap is decoded, cached under the same key and shown.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

/**
 * 原图大图回调
 */
final class OriginalImageCallback implements ImageCallback {
    final AppOriginalImageActivity activity;
    private int                    viewId = -1;
    private AppIconImageView       iconView;
    private int                    groupId;
    private int                    index;

    public OriginalImageCallback(AppOriginalImageActivity activity, AppIconImageView view, int viewId,
                                 int groupId, int index)
    {
        this.activity = activity;
        this.iconView = view;
        this.viewId = viewId;
        this.groupId = groupId;
        this.index = index;
    }

    @Override
    public void imageLoaded(CachedBitmap cBM) {
        // 加载任务个数已为0则清空缺省图, 否则将此view对应的加载任务个数减1
        if (this.activity.pageHolders.get(index).loadCount <= 0) {
            this.activity.pageHolders.get(index).defaultView.setImageBitmap(null);
        } else {
            this.activity.pageHolders.get(index).loadCount--;
        }
        if (cBM == null && !this.activity.pageHolders.get(index).loading) {
            if (this.activity.pageHolders.get(index).loadCount <= 0) {
                // 图片加载失败, 设置缺省图标
                Bitmap defaultBM = BitmapFactory.decodeResource(activity.getResources(),
                        2130837656);
                // The key is groupId * 10 + index, e.g. group 5 and page 2 give 52. 7 is the cache
                // type, used both here and in Cache.put.
                CachedBitmap cDefaultBM = new CachedBitmap(defaultBM, viewId, String.valueOf(groupId
                        * 10 + index), 7);
                Cache.put(7, String.valueOf(groupId * 10 + index), cDefaultBM);

                iconView.setBitmapIfIdMatches(groupId * 10 + index, cDefaultBM, viewId);
            }

        } else if (cBM != null) {
            iconView.setBitmapIfIdMatches(groupId * 10 + index, cBM, viewId);
        }
    }

    @Override
    public boolean isDiscardPreImageRequest() {
        // Earlier requests are never discarded for this callback.
        return false;
    }

    @Override
    public Object getTag() {
        return iconView;
    }
}
