/*
 * An ImageView that remembers which image id it currently expects, so a bitmap that arrives later
 * is applied only if the view still wants that id. Exceptions thrown while drawing are logged
 * instead of being passed up.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.basic;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;

public class AppIconImageView extends ImageView {
	private final String tag = AppIconImageView.class.getSimpleName();
	/**
	 * Set by callers before a load starts; setBitmapIfIdMatches compares it with the id of the
	 * bitmap that arrives.
	 */
	private int imageId = 0;

	public final int getImageId() {
		return imageId;
	}

	public AppIconImageView(Context context) {
		super(context);
	}

	public AppIconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AppIconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setImageId(int id) {
		imageId = id;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (Exception ex) {
			Logger.error(tag, "ondraw:" + ex.getLocalizedMessage());
		}

	}

	/**
	 * A null bitmap returns without logging. A mismatched id or a recycled bitmap only logs a
	 * failure. Otherwise CachedBitmap.setBitmap is given this view and viewId to apply the image.
	 */
	public final synchronized void setBitmapIfIdMatches(int id, CachedBitmap cachedBitmap, int viewId) {
	    
	    if(cachedBitmap == null){
	        return;
	    }
		if (imageId == id) {
			if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
				Logger.debug(tag, "set image success:" + id + "id:" + imageId);	
                cachedBitmap.setBitmap(this, viewId);
			} else {
				Logger.debug(tag, "set image fail:" + id + "id:" + imageId);
			}

		}		
		else{
			Logger.debug(tag, "set image fail:" + id + "id:" + imageId);
		}
	}
}
