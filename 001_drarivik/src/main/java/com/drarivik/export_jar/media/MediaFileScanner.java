/*
 * Registers a list of file paths with the Android media store one at a time through a
 * MediaScannerConnection. startScan stores the list and connects, and the connection callback
 * starts scanNext. scanNext skips unusable paths and passes the next file with a known MIME type
 * to scanFile. Each onScanCompleted records an outcome and calls scanNext again, and the listener
 * is told once the index runs past the list end.
 */
package com.drarivik.export_jar.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import com.drarivik.export_jar.common.log.Logger;

public class MediaFileScanner implements
		android.media.MediaScannerConnection.MediaScannerConnectionClient {

	public MediaFileScanner(Context context) {
		tag = "MediaScanner";
		scanning = false;
		index = -1;
		paths = null;
		uris = null;
		ids = null;
		results = null;
		listener = null;
		connection = null;
		this.context = context;
		connection = new MediaScannerConnection(this.context, this);
	}

	/**
	 * uris, ids and results always grow together; the result codes are 0 scanned, 1 no uri
	 * returned, 2 unknown MIME type, 3 empty or missing file.
	 */
	private void recordResult(Uri uri, long l, int i) {
		uris.add(uri);
		ids.add(Long.valueOf(l));
		results.add(Integer.valueOf(i));
	}

	private boolean scanNext() {
		index++;
		String s = null;
		String s1 = null;
		do {
			if (index >= paths.size())
				break;
			s1 = paths.get(index);
			s = null;
			File file;
			// Null entries are passed over without any recorded result.
			if (s1 != null) {
				if (s1.length() > 0) {
					file = new File(s1);
				} else {
					file = null;
				}
				if (file != null && file.exists()) {
					// The extension is the text after the last dot, so "/a/b.JPG" gives "jpg"
					// after lowercasing; with no dot the whole path is used.
					String s2 = s1.substring(1 + s1.lastIndexOf('.'),
							s1.length());
					String s4 = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(s2.toLowerCase());
					s = s4;
					if (s != null && s.length() > 0) {
						break;
					}
					recordResult(null, -1L, 2);
					ScanListener currentListener = listener;
					int currentIndex = index;
					Logger.debug(tag, String.format("File unknown type, path=%s",
							new Object[] { s1 }));
				} else {
					recordResult(null, -1L, 3);
					ScanListener currentListener = listener;
					int currentIndex = index;
					Logger.debug(tag, String.format("File not exists, path=%s",
							new Object[] { s1 }));
				}
			}
			index++;
		} while (true);
		// Reached either by break, with a file to scan, or by running past the list.
		if (s1 != null && s1.length() > 0) {
			if (s != null && s.length() > 0)
				connection.scanFile(s1, s);
		}
		if (paths.size() <= index || index < 0) {
			connection.disconnect();
			scanning = false;
			listener.onScanFinished(this);
		}
		return true;
	}

	public final ArrayList<String> getPaths() {
		return paths;
	}

	public final void startScan(ArrayList<String> arraylist, ScanListener scanlistener) {
		assert arraylist != null;
		// A second call while a scan runs is ignored, so one object handles one list at a time.
		if (scanning) {
			Logger.debug(tag,
					"Scanner is processing, wait until completed or new another object to scan other files");
			return;
		}
		scanning = true;
		paths = arraylist;
		listener = scanlistener;
		uris = new Vector<Uri>();
		ids = new Vector<Long>();
		results = new Vector<Integer>();
		connection.connect();

	}

	public final Vector<Long> getIds() {
		return ids;
	}

	public final Vector<Integer> getResults() {
		return results;
	}

	@Override
	public void onMediaScannerConnected() {
		index = -1;
		scanNext();
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// index still points at the path passed to scanFile, because scanNext stops there until
		// this callback.
		String s = paths.get(index);
		if (uri != null) {
			String s1 = uri.toString();
			// The id is the last uri segment, so a uri ending in "/media/42" gives 42.
			String s2 = s1.substring(1 + s1.lastIndexOf('/'), s1.length());
			recordResult(uri, Long.valueOf(s2).longValue(), 0);
		} else {
			recordResult(null, -1L, 1);
			Logger.debug(tag, String.format("File scan failed, path=%s",
					new Object[] { s }));
		}
		scanNext();
	}

	private ScanListener listener;
	private MediaScannerConnection connection;
	private ArrayList<String> paths;
	private Vector<Uri> uris;
	private Vector<Long> ids;
	private Vector<Integer> results;
	private String tag;
	private boolean scanning;
	private Context context;
	private int index;
}
