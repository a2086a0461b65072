/*
 * Applies a downloaded recommendation icon to its row's view, checked against the item's getLevel
 * id and the adapter's viewId. A null bitmap or view changes nothing, so the default icon set by
 * AppRecommendAdapter stays. Earlier requests are never discarded.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppExtraInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

/**
 * 应用推荐回调
 */
final class RecommendIconCallback implements ImageCallback {
    final AppRecommendAdapter adapter;
    private AppIconImageView iconView;
    private AppExtraInfo     item;

    public RecommendIconCallback(AppRecommendAdapter adapter, AppIconImageView view,
                                 AppExtraInfo item)
    {
        this.adapter = adapter;
        this.iconView = view;
        this.item = item;
    }

    @Override
    public void imageLoaded(CachedBitmap cBM) {

        if (cBM != null && iconView != null) {
            iconView.setBitmapIfIdMatches(item.getLevel(), cBM, this.adapter.viewId);
        }
    }

    @Override
    public boolean isDiscardPreImageRequest() {
        return false;
    }

    @Override
    public Object getTag() {
        return iconView;
    }
}
