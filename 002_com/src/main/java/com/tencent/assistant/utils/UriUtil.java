package com.tencent.assistant.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** The file path a chosen content's uri stands for. */
public class UriUtil {

	/** The path of a file: uri, or the data column of a content: uri; null when there is none. */
	public static String getPath(Context context, Uri uri) {
		// The scheme is compared case-insensitively; any other scheme gives null.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor c = null;
			try {
				// Only the data column is read; it may be null when the provider has no file
				// behind the content.
				c = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, null, null, null);
				if (c != null && c.moveToFirst()) {
					return c.getString(0);
				}
			} catch (Exception e) {
				// A failed query is logged and falls through to null.
				e.printStackTrace();
			} finally {
				// The cursor is closed on every path, including the early return.
				if (c != null) {
					c.close();
				}
			}
		}
		return null;
	}
}
