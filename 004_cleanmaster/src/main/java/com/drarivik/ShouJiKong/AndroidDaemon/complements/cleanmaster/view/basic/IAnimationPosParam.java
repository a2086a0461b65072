package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic;

import android.graphics.Bitmap;

/**
 * 
 * 动画起始参数接口
 * 
 */
public interface IAnimationPosParam {

	/**
	 * @return the fromX
	 */
	public int getFromX();

	/**
	 * @param fromX
	 *            the fromX to set
	 */
	public void setFromX(int fromX);

	/**
	 * @return the fromY
	 */
	public int getFromY();

	/**
	 * @param fromY
	 *            the fromY to set
	 */
	public void setFromY(int fromY);

	/**
	 * @return the width
	 */
	public int getWidth();

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width);

	/**
	 * @return the height
	 */
	public int getHeight();

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height);

	/**
	 * @return the bitmap
	 */
	public Bitmap getBitmap();

	/**
	 * @param bitmap
	 *            the bitmap to set
	 */
	public void setBitmap(Bitmap bitmap);

	/**
	 * Gives back the object behind the interface; AnimationPosParam returns itself.
	 */
	public Object realObj();

}
