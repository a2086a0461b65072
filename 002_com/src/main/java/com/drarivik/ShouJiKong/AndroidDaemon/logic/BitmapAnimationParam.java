/*
 * Start position, size and bitmap for one FlyAnimation, which FlyAnimationController reads through
 * IAnimationPosParam. Both constructors treat from_y as the vertical center and store the top edge
 * instead.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;

public final class BitmapAnimationParam implements IAnimationPosParam{
	public int fromX = 0;
	public int fromY = 0;
	public int width = 0;
	public int height = 0;
	public Bitmap bitmap = null;
	
	public BitmapAnimationParam(int from_x,int from_y,int width,int height,Bitmap bitmap){
		this.fromX = from_x;
		// The offset is integer half the height: from_y 300 with height 101 stores fromY 250.
		this.fromY = from_y - height/2;
		this.width = width;
		this.height = height;
		// Stores the result of ImageUtil2.copyBitmap rather than the argument itself.
		this.bitmap = ImageUtil2.copyBitmap(bitmap);
	}
	public BitmapAnimationParam(int from_x,int from_y,int width,int height,Drawable drawable){
		this.fromX = from_x;
		this.fromY = from_y - height/2;
		this.width = width;
		this.height = height;
		// Any drawable that is not a BitmapDrawable with a bitmap leaves bitmap null, which
		// startFlyAnimation then passes to setImageBitmap.
		if(drawable!=null && drawable !=null && drawable instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			if(bitmap!=null){
				this.bitmap = ImageUtil2.copyBitmap(bitmap);
			}
		}
	}

	@Override
	public int getFromX() {
		return fromX;
	}

	@Override
	public void setFromX(int fromX) {
		this.fromX = fromX;
	}

	@Override
	public int getFromY() {
		return fromY;
	}

	@Override
	public void setFromY(int fromY) {
		// Unlike the constructors, stores the value without the half-height shift.
		this.fromY = fromY;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		// Stores the argument as given, with no copy step.
		this.bitmap = bitmap;
	}

	@Override
	public Object realObj() {
		return this;
	}
}
