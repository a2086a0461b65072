/*
 * Takes the result of an icon load for one list item and puts the bitmap into that item's icon
 * view. The icon view is the request tag. isDiscardPreImageRequest reports whether the view's
 * current image id equals this app's id.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

/**
 * 加载app图标的回调函数，控制显示
 */
public final class AppIconLoadCallback implements ImageCallback {

	final CatalogNovelAppItemView view;
	//图标控件
	private AppIconImageView icon;
	//图标所属的item
	private ListAppBean app;
	private int position = -1;

	public AppIconLoadCallback(final CatalogNovelAppItemView view,
			final AppIconImageView icon, final ListAppBean app,
			final int position) {
		super();
		this.view = view;
		this.icon = icon;
		this.app = app;
		this.position = position;
	}

	@Override
	public final void imageLoaded(final CachedBitmap cachedBitmap) {
		if (null != cachedBitmap) {
			// A null result is ignored, which leaves whatever the view already shows. The app id
			// and position captured at construction go along with the bitmap.
			icon.setBitmapIfIdMatches(app.getId(), cachedBitmap, position);
		}
	}

	@Override
	public final Object getTag() {
		return icon;
	}

	@Override
	public final boolean isDiscardPreImageRequest() {
		return app.getId() == icon.getImageId();
	}

}
