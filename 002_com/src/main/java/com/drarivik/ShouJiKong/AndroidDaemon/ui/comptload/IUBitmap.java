/*
 * A loaded image that draws into an ImageView and reports whether it has been recycled.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload;

import android.widget.ImageView;

public interface IUBitmap {
	public void setBitmap(ImageView imageView, int nStep);

	public boolean isRecycled();
}
