package com.drarivik.export_jar.media;

/**
 * Selects which follow-up message each scan result produces.
 */
public enum ImageScanner$scannerType {
	DELIMAGE, ADDIMAGE, RECOVERIMAGE
}
