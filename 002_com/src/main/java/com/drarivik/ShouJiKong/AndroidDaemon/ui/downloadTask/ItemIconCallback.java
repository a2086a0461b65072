/*
 * Callback for loading the icon image of one download row. It passes the item's id and row
 * position to the icon view with each loaded bitmap.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

final class ItemIconCallback implements ImageCallback
{
    final DownloadItemView itemView;

    private AppIconImageView iconView;

    private ListAppBean item;

    private int position = -1;

    public ItemIconCallback(final DownloadItemView itemView,
            final AppIconImageView iconView, final ListAppBean item,
            final int pos)
    {
        this.itemView = itemView;
        this.iconView = iconView;
        this.item = item;
        this.position = pos;
    }

    @Override
    public final void imageLoaded(final CachedBitmap image)
    {
        // A null image leaves the icon as it is.
        if (image != null)
        {
            iconView.setBitmapIfIdMatches(item.getId(), image, position);
        }
    }

    @Override
    public Object getTag()
    {
        // The icon view itself serves as the tag for this request.
        return iconView;
    }

    @Override
    public boolean isDiscardPreImageRequest()
    {
        // True while the icon view's image id equals this item's id.
        return item.getId() == iconView.getImageId();
    }
}
