package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance (Y plane) of a part of a YUV preview frame, for the QR decoder.
 */
public final class PlanarYUVLuminanceSource extends LuminanceSource {

	/**
	 * Only the Y plane is read. It comes first in the frame, with dataWidth bytes per row.
	 */
	private final byte[] yuvData;
	private final int dataWidth;
	private final int left;
	private final int top;

	public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top, int width, int height) {
		super(width, height);
		// Rejects a crop that reaches past the right or bottom edge. Negative left or top are not
		// checked.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.left = left;
		this.top = top;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		int width = getWidth();
		// A row buffer passed in is reused when it is long enough.
		if (row == null || row.length < width) {
			row = new byte[width];
		}
		// Row y of the crop starts at (y+top)*dataWidth+left. With top 10, left 20 and dataWidth
		// 640, row 0 starts at 6420.
		System.arraycopy(yuvData, (y + top) * dataWidth + left, row, 0, width);
		return row;
	}

	@Override
	public byte[] getMatrix() {
		int width = getWidth();
		int height = getHeight();
		byte[] matrix = new byte[width * height];
		for (int y = 0; y < height; y++) {
			System.arraycopy(yuvData, (y + top) * dataWidth + left, matrix, y * width, width);
		}
		return matrix;
	}

	/** The framed part as a grey picture. */
	public Bitmap toBitmap() {
		int width = getWidth();
		int height = getHeight();
		int[] pixels = new int[width * height];
		byte[] matrix = getMatrix();
		for (int i = 0; i < pixels.length; i++) {
			int grey = matrix[i] & 0xff;
			// Multiplying by 0x010101 copies the grey byte into red, green and blue, with full
			// alpha.
			pixels[i] = 0xFF000000 | (grey * 0x00010101);
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
