package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

/**
 * Width and height of a view's layout, in pixels or as a LayoutParams constant.
 */
public class Size {
	/**
	 * Negative values are valid and stand for LayoutParams constants.
	 */
	public int width;
	public int height;

	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
