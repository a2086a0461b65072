/*
 * Receives an asynchronously loaded icon bitmap for one task record and forwards it to the
 * AppIconImageView it was created for, together with the record's state and the owning fragment's
 * viewId.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TaskRecord;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class IconLoadCallback implements ImageCallback {
    final RecommendationFragment owner;
    private AppIconImageView iconView;
    private TaskRecord iconBean;

    public IconLoadCallback(RecommendationFragment recommendationFragment, AppIconImageView appIconImageView, TaskRecord taskRecord) {
        this.owner = recommendationFragment;
        this.iconView = appIconImageView;
        this.iconBean = taskRecord;
    }

    @Override
    public final void imageLoaded(CachedBitmap cachedBitmap) {
        if (cachedBitmap != null) {
            // A null result leaves the view untouched; setBitmapIfIdMatches decides from the
            // passed state and viewId whether the bitmap is shown.
            this.iconView.setBitmapIfIdMatches(this.iconBean.state, cachedBitmap, this.owner.viewId);
        }
    }

    @Override
    public final boolean isDiscardPreImageRequest() {
        return false;
    }

    /**
     * The icon view itself serves as the request tag.
     */
    @Override
    public final Object getTag() {
        return this.iconView;
    }
}
