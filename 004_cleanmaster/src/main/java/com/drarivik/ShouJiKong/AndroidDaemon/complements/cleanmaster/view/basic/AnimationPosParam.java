package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.basic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ImageUtil;

/**
 * 
 * 动画浮层相关属性
 * 
 */
public class AnimationPosParam implements IAnimationPosParam {

	public int fromX = 0;
	public int fromY = 0;
	public int width = 0;
	public int height = 0;
	public Bitmap bitmap = null;

	public AnimationPosParam(int fromPos1x, int fromPos1y, int width,
			int height, Drawable dr) {
		this.fromX = fromPos1x;
		// fromY is stored as the top edge: the given y is treated as the vertical centre, so y=100
		// with height=40 gives fromY=80. Integer division drops the half pixel for odd heights.
		this.fromY = fromPos1y - height / 2;
		this.width = width;
		this.height = height;
		setBitmap(dr);
	}

	public AnimationPosParam(int fromPos1x, int fromPos1y, int width,
			int height, Bitmap dr) {
		this.fromX = fromPos1x;
		this.fromY = fromPos1y - height / 2;
		this.width = width;
		this.height = height;
		// Keeps a copy from ImageUtil.copyBitmap rather than the caller's bitmap, unlike
		// setBitmap(Bitmap), which stores the reference it is given.
		bitmap = ImageUtil.copyBitmap(dr);
	}

	/**
	 * Only a BitmapDrawable with a non-null bitmap sets the field; any other drawable or null
	 * leaves bitmap as null.
	 */
	private void setBitmap(Drawable dr) {
		if (null == dr) {
			return;
		}
		if (null == dr || !(dr instanceof BitmapDrawable)) {
			return;
		}

		BitmapDrawable bdr = (BitmapDrawable) dr;
		Bitmap bitmap = bdr.getBitmap();
		if (null != bitmap) {
			this.bitmap = ImageUtil.copyBitmap(bitmap);
		}
	}

	/**
	 * @return the fromX
	 */
	@Override
	public int getFromX() {
		return fromX;
	}

	/**
	 * @param fromX
	 *            the fromX to set
	 */
	@Override
	public void setFromX(int fromX) {
		this.fromX = fromX;
	}

	/**
	 * @return the fromY
	 */
	@Override
	public int getFromY() {
		return fromY;
	}

	/**
	 * @param fromY
	 *            the fromY to set
	 */
	@Override
	public void setFromY(int fromY) {
		this.fromY = fromY;
	}

	/**
	 * @return the width
	 */
	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            the width to set
	 */
	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return the height
	 */
	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * @param height
	 *            the height to set
	 */
	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * @return the bitmap
	 */
	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * @param bitmap
	 *            the bitmap to set
	 */
	@Override
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Returns this object itself, so callers holding the interface can get back the concrete
	 * AnimationPosParam.
	 */
	@Override
	public Object realObj() {
		return this;
	}

}
