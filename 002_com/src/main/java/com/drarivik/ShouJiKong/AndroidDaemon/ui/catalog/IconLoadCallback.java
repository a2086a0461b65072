/*
 * Image-load callback bound to one list item, its icon view and its row position. When a bitmap
 * arrives, it is passed to the icon together with the item id and the position. A null result is
 * ignored.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.bean.AppListItem;

final class IconLoadCallback implements ImageCallback {

    final CatalogAdapter3 owner;
    private int position = -1;
    private AppIconImageView icon;
    private AppListItem item;

    public IconLoadCallback(CatalogAdapter3 owner, AppIconImageView image, AppListItem item,
            int position) {
        this.owner = owner;
        this.icon = image;
        this.item = item;
        this.position = position;
    }

    @Override
	public void imageLoaded(CachedBitmap cachedBitmap) {
		if (cachedBitmap != null) {
			icon.setBitmapIfIdMatches(item.getId(), cachedBitmap, position);
		}
    }

    @Override
    public Object getTag() {
        return icon;
    }

    @Override
    public boolean isDiscardPreImageRequest() {
        // True when the icon's current image id equals this item's id, for example item id 42 and
        // icon image id 42.
        return item.getId() == icon.getImageId();
    }
}
