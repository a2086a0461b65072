/*
 * Loads bitmaps from a file path or a byte array, can turn landscape images to portrait, and
 * scales them proportionally into a target box; it also picks image URLs by screen width. Each
 * load decodes first, falling back to subsampled decoding when memory runs out, then rotates, then
 * scales. Every intermediate bitmap that is not the returned one is recycled, so only the result
 * stays alive. Out-of-memory errors are caught inside the helpers and become a null result or a
 * fallback bitmap instead of propagating. The URL helpers choose among three variants using
 * screen-width thresholds of 720, 480 and 240 from UiUtils.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TextPushMessage;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TopicBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 常用位图处理方法
 */
public final class ImageUtil2 {
	private static final String				TAG					= null;

	/**
	 * Ignores null or already recycled bitmaps, so callers can release intermediates without
	 * checking them first.
	 */
	private static void recycleBitmap(Bitmap rs) {
		if (rs != null && !rs.isRecycled()) {
			rs.recycle();
		}
	}

	/**
	 * 按指定宽高读取图片
	 */
	public static Bitmap loadScaledBitmap(String file, int width, int height) {
		// Returns null when the path is null, the file cannot be decoded, or scaling runs out of
		// memory.
		Bitmap bmp = null;
		if (file != null) {
			Bitmap rs = loadBitmapFile(file);
			if (rs != null) {
				ImageSize size = new ImageSize(width, height);
				bmp = scaleBitmap(rs, size, false);
				// When no target size can be derived, scaling returns the same object, which must
				// then survive as the result; otherwise the decoded original is released,
				// including when scaling failed and bmp is null.
				if (bmp != rs) {
					recycleBitmap(rs);
				}
			}
		}
		return bmp;
	}

	/**
	 * 读取图片，如果横图则旋转为竖图
	 * @param isAllowUpScale 是否允许智能放大
	 */
	public static Bitmap loadScaledBitmapRotated(String file, int width, int height, boolean isAllowUpScale) {
		Bitmap bmp = null;
		if (file != null) {
			Bitmap rs = loadBitmapFile(file);
			if (rs != null) {
				Bitmap rotated = rs;
				// Only images strictly wider than tall are rotated; squares and portrait images
				// pass straight to scaling.
				if (rs.getWidth() > rs.getHeight()) {
					rotated = rotateBitmap90(rs);
					if (rotated != null) {
						// The original is recycled only after a rotated copy exists; if rotation
						// ran out of memory, the unrotated original is scaled instead, so the
						// result can still be landscape.
						recycleBitmap(rs);
					}
					else {
						rotated = rs;
					}
				}

				ImageSize size = new ImageSize(width, height);
				bmp = scaleBitmap(rotated, size, isAllowUpScale);
				// bmp equals rotated when no target size applies; if scaling failed, rotated is
				// released and null is returned.
				if (bmp != rotated) {
					recycleBitmap(rotated);
				}
			}
		}
		return bmp;
	}

	/**
	 * 解码图片数据流
	 * @param buffer
	 */
	public static Bitmap decodeScaledBitmap(byte[] buffer, int width, int height) {
		// Same flow as loadScaledBitmap, with the source decoded from memory through decodeBitmap.
		Bitmap bmp = null;
		if (buffer != null) {
			Bitmap rs = decodeBitmap(buffer);
			if (rs != null) {
				ImageSize size = new ImageSize(width, height);
				bmp = scaleBitmap(rs, size, false);
				if (bmp != rs) {
					recycleBitmap(rs);
				}
			}
		}
		return bmp;
	}

	/**
	 * 解码图片数据流，如果横图则旋转为竖图
	 * @param isAllowUpScale 是否允许智能放大
	 * @param buffer
	 */
	public static Bitmap decodeScaledBitmapRotated(byte[] buffer, int width, int height, boolean isAllowUpScale) {
		// Mirrors loadScaledBitmapRotated, with the source decoded from bytes.
		Bitmap bmp = null;
		if (buffer != null) {
			Bitmap rs = decodeBitmap(buffer);
			if (rs != null) {
				Bitmap rotated = rs;
				if (rs.getWidth() > rs.getHeight()) {
					rotated = rotateBitmap90(rs);
					if (rotated != null) {
						recycleBitmap(rs);
					}
					else {
						rotated = rs;
					}
				}

				ImageSize size = new ImageSize(width, height);
				bmp = scaleBitmap(rotated, size, isAllowUpScale);
				if (bmp != rotated) {
					recycleBitmap(rotated);
				}
			}
		}
		return bmp;
	}

	/**
	 * 缩放位图为指定大小
	 * 
	 * @param allowStretchUp
	 *            是否允许拉伸放大图片
	 */
	public static Bitmap scaleBitmap(Bitmap bmp, ImageSize size, boolean allowStretchUp) {
		// size must be non-null, because its fields are read directly.
		if (bmp == null) {
			return null;
		}

		return scaleBitmapTo(bmp, size.width, size.height, allowStretchUp);
	}

	/**
	 * 等比例缩放图片。优先按宽度缩放图片，如果缩放后的高度大于指定高度，则按高度缩放
	 * @param allowStretchUp 是否允许拉伸放大
	 * @param width 小于等于0时按高度缩放
	 * @param height 小于等于0时不限制高度
	 * @return 缩放后的图片；无法确定目标大小时返回原图，内存不足时返回null
	 */
	private static Bitmap scaleBitmapTo(Bitmap bmp, int width, int height, boolean allowStretchUp) {
		ImageSize imageSize = null;
		// With both target dimensions at 0 or below, no target is computed and the original bitmap
		// is returned unchanged.
		if (width > 0 || height > 0) {
			int w = width;
			int h = height;
			if (w > 0) {
				// Width first: scale is source width over target width, and height follows.
				// Example: 800x600 into 400x200 gives scale 2 and height 300. That exceeds 200, so
				// the height is used instead: scale 3, width 266, height 200.
				float scale = (float) bmp.getWidth() / w;
				h = (int) (bmp.getHeight() / scale);
				if (h > height && height > 0) {
					scale = (float) bmp.getHeight() / height;
					w = (int) (bmp.getWidth() / scale);
					h = height;
				}
			}
			else {
				// Here width is 0 or below and height is positive, so height alone sets the scale;
				// 800x600 to height 300 gives scale 2 and width 400.
				float scale = (float) bmp.getHeight() / h;
				w = (int) (bmp.getWidth() / scale);
			}

			// Integer truncation can bring a side to 0 for very thin images; then no target is set
			// and the original is returned.
			if (w > 0 && h > 0) {
				// Without stretch-up, a target larger than the source in both dimensions falls
				// back to the source size; a target larger in only one dimension is still used.
				if (allowStretchUp == false && w > bmp.getWidth() && h > bmp.getHeight()) {
					w = bmp.getWidth();
					h = bmp.getHeight();
				}
				imageSize = new ImageSize(w, h);
			}
		}

		Bitmap rs = bmp;
		try {
			if (imageSize != null) {
				// The filter flag smooths the resampled pixels. On OutOfMemoryError the result is
				// null, not the original, and callers then recycle their input.
				rs = Bitmap.createScaledBitmap(bmp, imageSize.width, imageSize.height, true);
			}
		}
		// 内存不足
		catch (OutOfMemoryError e) {
			Logger.error(TAG, e.getMessage());
			rs = null;
		}

		return rs;
	}

	/**
	 * 解码图片数据流，内存不足时尝试按采样比解码缩小的图片
	 * 
	 * @param buffer
	 */
	private static Bitmap decodeBitmap(byte[] buffer) {
		if (buffer == null) {
			return null;
		}

		Bitmap bmp = null;
		try {
			bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		}

		catch (OutOfMemoryError e) {
			// The first full decode ran out of memory. Read only the bounds, then decode again
			// subsampled to roughly 1200x1200 pixels.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
				// An outWidth or outHeight of -1 means the bounds could not be read, so nothing is
				// decoded.
				if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
					return null;
				}

				int MAX_NUM_PIXELS_THUMBNAIL = 1200 * 1200; // 缩略图
				options.inSampleSize = calculateSampleSize(options, MAX_NUM_PIXELS_THUMBNAIL);
				options.inJustDecodeBounds = false;
				// inScaled false keeps density scaling from enlarging the subsampled result again.
				options.inScaled = false;
				bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
			}

			catch (OutOfMemoryError e1) {
				try {
					// Up to two more attempts follow, each raising the sample size by one; if the
					// last also fails, bmp stays null.
					options.inSampleSize++;
					options.inJustDecodeBounds = false;
					bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
				}

				catch (OutOfMemoryError e2) {
					try {
						options.inSampleSize++;
						options.inJustDecodeBounds = false;
						bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
					}

					catch (OutOfMemoryError e3) {

					}
				}
			}
		}

		return bmp;
	}

	/**
	 * 从图片文件读取并处理
	 * 
	 * @param file
	 *            文件路径
	 */
	private static Bitmap loadBitmapFile(String file) {
		// A null or empty path returns null without touching the file system.
		if (file == null || file.length() <= 0) {
			return null;
		}

		Bitmap bmp = null;
		try {
			// OutOfMemoryError from decodeFileSafe reaches the catch below and starts the same
			// subsampling ladder as decodeBitmap, with garbage collection requested before it and
			// after its final failure.
			bmp = decodeFileSafe(file, null);
		}
		// 内存不足
		catch (OutOfMemoryError e) {
			// 释放可用资源
			System.gc();
			// 先获取图片的基本信息
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(file, options);
				if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
					return null;
				}

				int MAX_NUM_PIXELS_THUMBNAIL = 1200 * 1200; // 缩略图

				options.inSampleSize = calculateSampleSize(options, MAX_NUM_PIXELS_THUMBNAIL);
				options.inJustDecodeBounds = false;
				options.inScaled = false; // 不要智能缩放
				bmp = decodeFileSafe(file, options);
			}

			catch (OutOfMemoryError e1) {
				try {
					options.inSampleSize++;
					options.inJustDecodeBounds = false;
					bmp = decodeFileSafe(file, options);
				}

				catch (OutOfMemoryError e2) {
					try {
						options.inSampleSize++;
						options.inJustDecodeBounds = false;
						bmp = decodeFileSafe(file, options);
					}

					catch (OutOfMemoryError e3) {
						System.gc();
					}
				}
			}
		}

		return bmp;
	}

	/**
	 * Opens the file as a stream, decodes from its descriptor, and closes the stream in finally.
	 * Missing or unreadable files print a stack trace and yield null. OutOfMemoryError is not
	 * caught here, and loadBitmapFile relies on that to start its subsampled retries.
	 */
	private static Bitmap decodeFileSafe(String file, BitmapFactory.Options options) {
		Bitmap bmp = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			if (options == null) {
				// A null options means a full-size decode with default settings.
				bmp = BitmapFactory.decodeFileDescriptor(fis.getFD());
			}
			else {
				bmp = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (fis != null) {
				try {
					fis.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * 按最大像素数计算采样比
	 * 
	 * @param options
	 * @param MAX_NUM_PIXELS_THUMBNAIL
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int MAX_NUM_PIXELS_THUMBNAIL) {
		// 按图片像素数与期望像素数之比的平方根反推采样比
		int initialSize = (int) Math.ceil(Math.sqrt((double) options.outWidth * options.outHeight / MAX_NUM_PIXELS_THUMBNAIL));
		int roundedSize = 0;
		// Up to 8 the size rounds up to a power of two, above 8 up to a multiple of 8. Example:
		// 4000x3000 is 12,000,000 pixels against 1,440,000, sqrt(8.33) = 2.89, ceil 3, rounded to
		// 4. A 12000x9000 image gives ceil(sqrt(75)) = 9, rounded to 16. Images under the limit
		// get 1.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		}
		else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 将图片顺时针旋转90度
	 * @param src
	 */
	private static Bitmap rotateBitmap90(Bitmap src) {
		if (src == null) {
			return null;
		}

		// The output of a 90-degree turn swaps width and height. On OutOfMemoryError this returns
		// null and leaves the source untouched, so callers keep using it.
		Matrix m = new Matrix();
		m.reset();
		m.setRotate(90);
		Bitmap dst = null;
		try {
			dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		}
		catch (OutOfMemoryError e) {
		}
		return dst;
	}

	/**
	 * Draws the source onto a new ARGB_8888 bitmap of the same size, so the copy has its own
	 * pixels. Returns null for null, zero-sized or recycled sources, or when memory runs out.
	 */
	public static Bitmap copyBitmap(Bitmap bmp) {
		Bitmap copy = null;
		if (bmp != null && bmp.getHeight() > 0 && bmp.getWidth() > 0) {
			try {
				if (bmp == null || bmp.isRecycled()) {
					copy = null;
				}
				else {
					copy = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(copy);
					canvas.drawBitmap(bmp, 0, 0, new Paint());
				}
			}
			catch (OutOfMemoryError e) {
				copy = null;
			}
		}
		return copy;
	}

	public static String buildThumbnailUrl(String url, String size) {
		// When size is null or empty, url comes back unchanged, including null.
		String res = url;
		if (url == null && size == null) {
			res = null;
		}
		else {
			if (size != null && (!size.equals(""))) {
				// size is a semicolon-separated list of path suffixes for high, medium and low
				// screen widths, each appended to a fixed host prefix. Example: "/a;/b;/c" on a
				// 480-wide screen gives the prefix plus "/b".
				String[] arr = size.split(";");
				if (arr != null && arr.length > 0) {
					StringBuffer sb = new StringBuffer("http://th.sjk.drarivik.com");
					// Tiers are tested from widest down. A screen of 720 or more uses only the
					// first entry, with no fallback. A tier without enough entries, or a screen
					// under 240, leaves url as the result.
					if (UiUtils.getScreenWidth() >= 720 && arr.length > 0) {// 高分屏
						if (arr[0] != null) {
							res = sb.append(arr[0]).toString();
						}
					}
					else if (UiUtils.getScreenWidth() >= 480 && arr.length >= 2) {// 中分屏
						if (arr[1] != null) {
							res = sb.append(arr[1]).toString();
						}
					}
					else if (UiUtils.getScreenWidth() >= 240 && arr.length >= 3) {// 低分屏
						if (arr[2] != null) {
							res = sb.append(arr[2]).toString();
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Uses the bean's url, subtitle and title fields as image URLs for high, medium and low screen
	 * widths. A wide screen whose field is empty falls through to the next lower tier, and null
	 * results when none qualifies. bean must be non-null.
	 */
	public static String pickTopicImageUrl(TopicBean bean) {
		String url = null;
		if (UiUtils.getScreenWidth() >= 720 && bean.url != null && bean.url.length() > 0) {
			url = bean.url;
		}
		else if (UiUtils.getScreenWidth() >= 480 && bean.subtitle != null && bean.subtitle.length() > 0) {
			url = bean.subtitle;
		}
		else if (UiUtils.getScreenWidth() >= 240 && bean.title != null && bean.title.length() > 0) {
			url = bean.title;
		}
		return url;
	}

	/**
	 * Below 240 pixels of screen width the message is left unchanged; a null variant is set as
	 * given.
	 */
	public static void setThumbnailUrlByDensity(TextPushMessage message, String bigUrl, String midUrl, String smallUrl) {
		if (UiUtils.getScreenWidth() >= 720) {// 高分屏
			message.setUrl(bigUrl);
		}
		else if (UiUtils.getScreenWidth() >= 480) {// 中分屏
			message.setUrl(midUrl);
		}
		else if (UiUtils.getScreenWidth() >= 240) {// 低分屏
			message.setUrl(smallUrl);
		}
	}

}
