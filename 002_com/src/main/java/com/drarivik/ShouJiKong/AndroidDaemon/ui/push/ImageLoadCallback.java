/*
 * Hands a loaded icon bitmap to one list row's AppIconImageView. imageLoaded passes the bitmap to
 * the view together with the bean's id and the row position, and setBitmapIfIdMatches applies it
 * only if that id still matches. getTag exposes the icon view as the request's tag, and
 * isDiscardPreImageRequest compares the bean's id with the view's image id.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;

public final class ImageLoadCallback
			   implements
			     ImageCallback {
	public ImageLoadCallback(PushListTemplateTopItemView topItem, AppIconImageView iconView,
			ListAppBean item, int position)
	{
		this.topItem = topItem;
		this.position = -1;
		this.iconView = iconView;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void imageLoaded(CachedBitmap cb) {
		// A null bitmap means nothing was loaded, so the view keeps whatever it shows now.
		if (cb == null) {
			return;
		}
		iconView.setBitmapIfIdMatches(item.getId(),
				cb, position);
	}

	@Override
	public final Object getTag() {
		return iconView;
	}

	@Override
	public final boolean isDiscardPreImageRequest() {
		// Example: bean id 42 and a view whose image id is 42 gives true; a view already showing
		// id 7 gives false.
		return (item.getId() == iconView.getImageId());
	}

	final PushListTemplateTopItemView topItem;
	private int position;
	private AppIconImageView iconView;
	private ListAppBean item;

}
