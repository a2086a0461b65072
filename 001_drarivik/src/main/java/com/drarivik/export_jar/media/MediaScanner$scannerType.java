package com.drarivik.export_jar.media;

/**
 * Selects which lookup and which messages a scan result leads to.
 */
public enum MediaScanner$scannerType {
	DELIMAGE, ADDIMAGE, RECOVERIMAGE, DELVIDEO, ADDVIDEO, RECOVERVIDEO
}
