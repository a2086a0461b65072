/*
 * Image callback that hands a loaded icon bitmap to one row's icon view, passing the bean id and
 * row position so the view can check them first. The icon view also serves as the request's tag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;

public final class AppIconLoadCallback implements ImageCallback{
	private ListAppBean bean;
	private AppIconImageViewNew iconView;
	final NormalAppItemView itemView;
	private int position = -1;
	public AppIconLoadCallback(NormalAppItemView itemView,AppIconImageViewNew iconView,ListAppBean bean,int pos)
	{
		this.itemView = itemView;
		this.iconView = iconView;
		this.bean = bean;
		this.position = pos;
	}

	@Override
	public final void imageLoaded(CachedBitmap imageDrawable){
		// A null bitmap leaves the icon view unchanged.
		if(imageDrawable != null)
		{
			iconView.setBitmapIfIdMatches(bean.getId(),imageDrawable,position);
		}	
	}

	@Override
	public final Object getTag() {
		return iconView;
	}

	@Override
	public final boolean isDiscardPreImageRequest() {
		// True when the icon view already shows an image whose id equals this bean's id.
		return bean.getId() == iconView.getImageId();
	}
	
}
