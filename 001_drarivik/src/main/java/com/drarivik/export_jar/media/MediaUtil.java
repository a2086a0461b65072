/*
 * Static helpers for the media code: typed reads of a cursor's current row, query and delete
 * wrappers that log and absorb exceptions, an update wrapper, timestamp normalization, path and
 * MIME lookups, and bitmap scaling onto a white background. updateMediaType builds on updateRows
 * and getDateSeconds on getLongColumn.
 */
package com.drarivik.export_jar.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.drarivik.export_jar.common.log.Logger;

public class MediaUtil {

	/**
	 * Sets media_type to 1 on the row whose _id equals l and returns the number of rows updated.
	 */
	public static int updateMediaType(Context context, Uri uri, long l) {
		ContentValues aValues = new ContentValues();
		aValues.put("media_type", Integer.valueOf('\001'));
		
		return updateRows(context, uri, aValues, " _id =?",
				new String[] { (new StringBuilder()).append(l).toString() });
	}

	public static int updateRows(Context context, Uri uri,
			ContentValues contentvalues, String s, String as[]) {
		ContentResolver contentresolver = context.getContentResolver();
		return contentresolver.update(uri, contentvalues, s, as);
	}

	public static int getIntColumn(Cursor cursor, String s) {
		int i = cursor.getColumnIndex(s);
		assert -1 != i;
		return cursor.getInt(i);
	}

	/**
	 * Example: with the clock at 1.7e12 ms the threshold is 1.7e11. A seconds value like 1.7e9
	 * passes through unchanged, while a millisecond value of 1.7e12 lies below 1.7e13 and becomes
	 * 1.7e9. Values at or above ten times the millisecond clock are kept as they are.
	 */
	public static long getDateSeconds(Cursor cursor) {
		long l = getLongColumn(cursor, "date_modified");
		if (l <= 0L)
			l = getLongColumn(cursor, "date_added");
		if (l <= 0L)
			l = System.currentTimeMillis() / 1000L;
		// A value in the range of the current time in milliseconds is converted to seconds.
		if (System.currentTimeMillis() / 10L < l)
			l = l < System.currentTimeMillis() * 10L ? l / 1000L
					: l;
		return l;
	}

	/**
	 * Returns null when the query throws, and also when the resolver itself returns null. The
	 * caller owns any cursor returned and must close it.
	 */
	public static Cursor querySafely(Context context, Uri uri,
			String as[], String s, String as1[], String s1) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, as, s, as1, s1);
		} catch (Exception exception) {
			Logger.debug("MediaUtil", exception.toString());
			return cursor;
		}
		return cursor;
	}

	/**
	 * Fits the bitmap to an i by j box by mode s. STRETCH scales each axis on its own. FIT uses
	 * the smaller ratio and never enlarges. ZOOM uses the larger ratio and trims the overflow.
	 * CROP cuts a centered window without scaling. Any other mode copies unscaled. On exception it
	 * returns null or the half-built bitmap.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int i, int j, String s) {
		Bitmap result = null;
		try {
			Matrix matrix = new Matrix();
			float f = (float) i / (float) bitmap.getWidth();
			float f1 = (float) j / (float) bitmap.getHeight();
			int j1 = 0;

			int l = 0;

			int k = bitmap.getWidth();

			int i1 = bitmap.getHeight();

			if ("STRETCH".equals(s)) {
				matrix.setScale(f, f1);
			} else if ("FIT".equals(s)) {
				float f3;
				if (f < f1)
					f3 = f;
				else
					f3 = f1;
				float f5;
				if (f3 < 1.0F)
					f5 = f3;
				else
					f5 = 1.0F;
				matrix.setScale(f5, f5);
			} else if ("ZOOM".equals(s)) {
				float f2;
				if (f > f1)
					f2 = f;
				else
					f2 = f1;
				matrix.setScale(f2, f2);
				// Example: fitting 200x100 into 100x100 gives f=0.5, f1=1 and f2=1. The excess
				// width is 100 source pixels, so the window starts at x=50 with width 100. Any
				// excess height is trimmed a quarter from the top and the rest from the bottom.
				l = (int) ((f2 - f) / f2 * (float) bitmap.getWidth());
				int k1 = (int) ((f2 - f1) / f2 * (float) bitmap.getHeight());
				j1 = l / 2;
				int l1 = k1 / 4;
				k = bitmap.getWidth() - l;
				i1 = bitmap.getHeight() - k1;
				l = l1;
			} else if ("CROP".equals(s)) {
				if (bitmap.getWidth() > i) {
					j1 = (bitmap.getWidth() - i) / 2;
					k = i;
				} else {
					j1 = 0;
				}
				if (bitmap.getHeight() > j) {
					l = (bitmap.getHeight() - j) / 2;
					i1 = j;
				}
			}

			{
				result = Bitmap.createBitmap(bitmap, j1, l, k, i1, matrix, true);
				// Drawing onto a canvas filled with -1 (opaque white) shows white wherever the
				// scaled bitmap is transparent; the copy also stays in the static resultBitmap.
				resultBitmap = Bitmap.createBitmap(result.getWidth(), result.getHeight(),
						result.getConfig());
				Canvas canvas = new Canvas(resultBitmap);
				canvas.drawColor(-1);

				canvas.drawBitmap(result, 0.0F, 0.0F, null);
				result = resultBitmap;

			}
		} catch (Exception e) {
			Logger.info("CMediaUtil", "ZoomBitmap exception!", e.getCause());

		}
		return result;
	}

	/**
	 * Reads _data from the first row for the uri. It returns null when there is no row, or when
	 * the column is missing, because getColumnIndexOrThrow then throws IllegalArgumentException.
	 */
	public static String getFilePathFromUri(Context context, Uri uri) {
		Uri uri2;

		String path = null;
		Cursor cursor = null;// 游标
		uri2 = uri;
		String[] projection;

		String s2 = null;

		try {

			projection = new String[1];

			projection[0] = "_data";
			cursor = context.getContentResolver().query(uri2, projection, null,
					null, null);

			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor
						.getColumnIndexOrThrow("_data");

				s2 = cursor.getString(columnIndex);
				path = s2;
			}

		} catch (IllegalArgumentException e) {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			return null;
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return path;
	}

	public static String normalizePath(String s) {
		// Example: /sdcard/DCIM becomes /mnt/sdcard/DCIM, and other paths come back unchanged. s
		// must not be null.
		if (!s.startsWith("/mnt") && s.startsWith("/sdcard"))
			s = (new StringBuilder("/mnt")).append(s).toString();
		return s;

	}

	/**
	 * Synchronized on the class, so deletes through this helper run one at a time. Returns -1 for
	 * a null uri, 0 when the delete throws, and the deleted row count otherwise.
	 */
	public static synchronized int deleteRow(Context context, Uri uri, long l) {
		if (uri == null)
			return -1;
		try {
			ContentResolver contentResolver = context.getContentResolver();

			String args[] = new String[1];
			args[0] = (new StringBuilder()).append(l).toString();
			
			return contentResolver.delete(uri, "_id=?", args);
		} catch (SQLiteDiskIOException sqlitediskioexception) {
			Logger.error("MediaUtil", sqlitediskioexception.toString());
		} catch (Exception exception) {
			Logger.error("MediaUtil", exception.toString());
		}
		return 0;
	}

	public static long getLongColumn(Cursor cursor, String s) {
		int i = cursor.getColumnIndex(s);
		assert -1 != i;
		return cursor.getLong(i);
	}

	/**
	 * Takes the lowercased text after the last dot, so photo.JPG gives jpg. A name with no dot, or
	 * one that ends in a dot, gives an empty extension. Unknown extensions map to null.
	 */
	public static String getMimeType(String s) {
		String s1 = "";
		int i = s.lastIndexOf('.');
		if (i >= 0 && -1 + s.length() > i)
			s1 = s.substring(i + 1);
		Logger.info("MediaUtil", "Ext %s", new Object[] { s1 });
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				s1.toLowerCase());
	}

	public static double getDoubleColumn(Cursor cursor, String s) {
		int i = cursor.getColumnIndex(s);
		assert -1 != i;
		return cursor.getDouble(i);
	}

	public static String getStringColumn(Cursor cursor, String s) {
		int i = cursor.getColumnIndex(s);
		assert -1 != i;
		return cursor.getString(i);
	}

	public MediaUtil() {
	}

	private static Bitmap resultBitmap;
}
