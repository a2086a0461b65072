package com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.dao;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;

/**
 * The barcode formats the scan looks for when none are given: the PC shows a QR code first.
 */
final class DecodeFormats {

	/**
	 * Arrays.asList gives a fixed-size list: adding or removing throws
	 * UnsupportedOperationException.
	 */
	static final Collection<BarcodeFormat> PRIMARY_FORMATS = Arrays.asList(BarcodeFormat.QR_CODE);

	static final Collection<BarcodeFormat> SECONDARY_FORMATS = Arrays.asList(BarcodeFormat.DATA_MATRIX);

	/**
	 * One-dimensional codes, looked for after the two-dimensional ones.
	 */
	static final Collection<BarcodeFormat> ADDITIONAL_FORMATS = Arrays.asList(BarcodeFormat.CODE_128,
			BarcodeFormat.EAN_13);

	private DecodeFormats() {
	}
}
