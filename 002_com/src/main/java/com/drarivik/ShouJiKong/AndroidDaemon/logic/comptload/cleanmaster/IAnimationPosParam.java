package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import android.graphics.Bitmap;

/**
 * Where a fly-in animation starts: position, size and the icon bitmap.
 */
public interface IAnimationPosParam {
	/**
	 * fromX and fromY give the start point; width and height give the size used for the bitmap
	 * drawn from there.
	 */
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
	/**
	 * The object behind the interface (an adapter gives the wrapped plug-in object).
	 */
	public Object realObj();
}
