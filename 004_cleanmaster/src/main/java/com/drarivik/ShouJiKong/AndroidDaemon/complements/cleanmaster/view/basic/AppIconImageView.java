package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic;

import android.content.Context;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IUBitmap;

/**
 * Icon view that takes a loaded bitmap only while its image id still matches, so a recycled row
 * ignores an icon that comes late for the item it showed before.
 */
public class AppIconImageView extends ImageView {
	private int imageId = 0;

	public AppIconImageView(Context context) {
		super(context);
	}

	public final int getImageId() {
		return imageId;
	}

	/**
	 * Set when a row is bound to a new item, before its icon load starts.
	 */
	public final void setImageId(int id) {
		imageId = id;
	}

	public final synchronized void SetImageById(int id, IUBitmap bitmap, int defResid) {
		// Checked under the lock, and a recycled bitmap is skipped so no freed pixels are drawn.
		if (bitmap != null && imageId == id && !bitmap.isRecycled()) {
			bitmap.setBitmap(this, defResid);
		}
	}
}
