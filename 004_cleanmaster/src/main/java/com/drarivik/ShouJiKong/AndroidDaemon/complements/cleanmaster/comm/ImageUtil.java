package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.graphics.Bitmap;

/**
 * Bitmap copies, and the icon URL that suits the screen.
 */
public class ImageUtil {

	/**
	 * A mutable copy, so the caller may recycle or draw on it without touching the cached one.
	 */
	public static Bitmap copyBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		// getConfig can return null, which copy does not accept, so ARGB_8888 is used then.
		return src.copy(src.getConfig() != null ? src.getConfig() : Bitmap.Config.ARGB_8888, true);
	}

	/**
	 * Picks from the semicolon-separated thumbnail URLs by screen width (720, 480, 240 px and
	 * up: entries 0, 1, 2), else the plain logo URL.
	 */
	public static String getRealAppIconUrl(String logoUrl, String logoThUrls) {
		if (!StringUtil.isNullOrEmpty(logoThUrls)) {
			String[] urls = logoThUrls.split(";");
			int width = UIutil.getScreen_width();
			int index = width >= 720 ? 0 : width >= 480 ? 1 : 2;
			// Too few entries, or an empty one, fall back to logoUrl; e.g. "a;b" on a 320 px
			// screen wants index 2.
			if (index < urls.length && !StringUtil.isNullOrEmpty(urls[index])) {
				return urls[index];
			}
		}
		return logoUrl;
	}
}
