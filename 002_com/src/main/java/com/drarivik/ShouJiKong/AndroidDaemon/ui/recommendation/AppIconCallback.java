/*
 * Receives the load result for one list row's app icon: a non-null bitmap is passed to the icon
 * view together with the row's app id and position, and the callback reports whether the view's
 * current image id still equals the app's id, exposing the view itself as its tag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

public final class AppIconCallback implements ImageCallback {
    private int position;

    final NeedAppItemView app;

    private ListAppBean appBean;

    private AppIconImageView iconView;

    public AppIconCallback(NeedAppItemView app,
            AppIconImageView image, ListAppBean appBean, int position) {

        this.app = app;
        this.position = -1;
        this.iconView = image;
        this.appBean = appBean;
        this.position = position;
    }

    @Override
    public final void imageLoaded(CachedBitmap blob) {
        if (blob != null) {
            iconView.setBitmapIfIdMatches(appBean.getId(), blob, position);
        }
    }

    @Override
    public final boolean isDiscardPreImageRequest() {
        // Returns true exactly when the view's image id equals this bean's id, and false
        // otherwise.
        if(appBean.getId() != iconView.getImageId())
        {
            return false;
        }
        return true;
    }

    @Override
    public final Object getTag() {
        return iconView;
    }
}
