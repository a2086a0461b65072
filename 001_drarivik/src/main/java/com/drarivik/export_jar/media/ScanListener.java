/*
 * Callback handed the MediaFileScanner whose scan has finished.
 */
package com.drarivik.export_jar.media;

public interface ScanListener {
	public void onScanFinished(MediaFileScanner mediafilescanner);
}
