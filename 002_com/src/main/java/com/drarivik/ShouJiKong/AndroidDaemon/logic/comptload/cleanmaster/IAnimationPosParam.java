package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.graphics.Bitmap;

/**
 * Start position, size and picture of the icon that flies to the download button.
 */
public interface IAnimationPosParam {
	public int getFromX();

	public void setFromX(int fromX);

	public int getFromY();

	public void setFromY(int fromY);

	public int getWidth();

	public void setWidth(int width);

	public int getHeight();

	public void setHeight(int height);

	public Bitmap getBitmap();

	public void setBitmap(Bitmap bitmap);

	public Object realObj();
}
