/*
 * Receives the result of a gallery thumbnail load from ImageLoader2 and applies it to the view
 * that requested it. A null result puts an error image in place. Otherwise the bitmap is set only
 * if the view's id still matches the app id.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

/**
 * 大图回调
 */
final class GalleryImageCallback implements ImageCallback {
    final AppImageGallery       owner;
    private AppIconImageView    iconView;
    private AppBean             app;
    private int                 viewId;

    /**
     * The last argument is the activity's viewId.
     */
    public GalleryImageCallback(AppImageGallery owner, AppIconImageView view, AppBean appBean,
                                int viewId)
    {
        this.owner = owner;
        this.viewId = -1;
        this.iconView = view;
        this.app = appBean;
        this.viewId = viewId;
    }

    @Override
    public void imageLoaded(CachedBitmap cBM) {
        if (cBM == null) {
            iconView.setImageResource(2130837656);
        } else {
            iconView.setBitmapIfIdMatches(app.getAppId(), cBM, viewId);
        }
    }

    @Override
    public boolean isDiscardPreImageRequest() {
        // Returns true while the view still carries this app's id; every thumbnail in one gallery
        // carries the same id.
        return app.getAppId() == iconView.getImageId();
    }

    @Override
    public Object getTag() {
        return iconView;
    }
}
