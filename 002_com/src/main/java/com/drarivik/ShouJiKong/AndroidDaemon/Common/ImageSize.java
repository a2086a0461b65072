/*
 * Mutable width and height pair, used as the target size when scaling bitmaps.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

/**
 * 图片大小
 */
public final class ImageSize {
	public int	width;
	public int	height;

	public ImageSize(int w, int h) {
		width = w;
		height = h;
	}
}
