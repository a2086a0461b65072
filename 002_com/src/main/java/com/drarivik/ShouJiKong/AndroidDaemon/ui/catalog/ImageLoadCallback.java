/*
 * Carries an image result from ImageLoader2 back to the icon view that requested it. The bitmap is
 * applied only through setBitmapIfIdMatches with this item's id and page id, so a view recycled to
 * another item keeps its own picture. getTag exposes the target view to the loader.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppSummary;

public final class ImageLoadCallback implements ImageCallback {
    final CatalogAdapter2 owner;
    private AppIconImageView imageView;
    private AppSummary item;
    /**
     * The page id that was passed in by bindAppItem.
     */
    private int pageId = -1;

    public ImageLoadCallback(CatalogAdapter2 adapter, AppIconImageView mIconImgView, AppSummary item, int pageId) {
        owner = adapter;
        this.imageView = mIconImgView;
        this.item = item;
        this.pageId = pageId;
    }

    @Override
    public final void imageLoaded(CachedBitmap cachedbitmap) {
        // A null result leaves the placeholder set by bindAppItem.
        if (cachedbitmap != null) {
            imageView.setBitmapIfIdMatches(item.getId(), cachedbitmap, pageId);
        }
    }

    @Override
    public final Object getTag() {
        return this.imageView;
    }

    @Override
    public final boolean isDiscardPreImageRequest() {
        // True while the view still carries this item's id, that is, while it has not been rebound
        // to another item.
        if (item.getId() == imageView.getImageId()) {
            return true;
        } else {
            return false;
        }
    }
}
