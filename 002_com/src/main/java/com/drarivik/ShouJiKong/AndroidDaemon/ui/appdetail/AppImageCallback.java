/*
 * Image-load callback that puts a loaded bitmap into an app-icon view, passing the app id and the
 * activity's view id so setBitmapIfIdMatches can check them against the view before applying the
 * bitmap.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class AppImageCallback implements ImageCallback {
    final AppDetailActivity activity;
    private AppIconImageView imageView;
    private AppBean appBean;
    
    public AppImageCallback(AppDetailActivity activity, AppIconImageView imageView,
            AppBean appBean) {
        this.activity = activity;
        this.imageView = imageView;
        this.appBean = appBean;
    }
    
    @Override
    public final void imageLoaded(CachedBitmap cache) {
        // A null result leaves the view unchanged.
        if (cache != null) {
            imageView.setBitmapIfIdMatches(appBean.getAppId(), cache,activity.getViewId());
        }
    }

    @Override
    public final Object getTag() {
        // Exposes the target view as the request tag.
        return imageView;
    }
    
    @Override
    public final boolean isDiscardPreImageRequest() {
        // Returns false for every request.
        return false;
    }
}
