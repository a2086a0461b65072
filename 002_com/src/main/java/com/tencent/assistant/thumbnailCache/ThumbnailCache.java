package com.tencent.assistant.thumbnailCache;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import com.qq.AppService.AstApp;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The pictures of the lists and pages, by url: a cached one comes back at once; otherwise it is
 * fetched in the background and the callback is told.
 */
public class ThumbnailCache {
	private static final ThumbnailCache instance = new ThumbnailCache();
	/**
	 * Bounded by 8 MB of pixel bytes, not by how many pictures it holds. A 256x256 ARGB_8888
	 * picture counts 262144 bytes.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static ThumbnailCache getInstance() {
		return instance;
	}

	/** The cached picture, or null while it is fetched (the callback, if any, is told then). */
	public Bitmap getThumbnail(final String url, int type, final ThumbnailCallback callback) {
		// A null or empty url is never fetched, and the callback is not told.
		if (url == null || url.length() == 0) {
			return null;
		}
		Bitmap b = cache.get(url);
		if (b != null) {
			return b;
		}
		final ThumbnailRequest request = new ThumbnailRequest(url, type);
		TemporaryThreadManager.get().start(new Runnable() {
			public void run() {
				// A url starting with "/" is a path on the phone; anything else is fetched over
				// the network.
				request.bitmap = url.startsWith("/") ? readLocal(url) : fetch(url);
				if (request.bitmap != null) {
					// Only successes are cached, so a failed url is tried again on the next ask.
					cache.put(url, request.bitmap);
				}
				if (callback != null) {
					if (request.bitmap != null) {
						callback.onThumbnailLoaded(request);
					} else {
						callback.onThumbnailFailed(request);
					}
				}
			}
		});
		return null;
	}

	/** A picture file on the phone, shrunk to about 256 pixels; a package file gives its app's icon. */
	private static Bitmap readLocal(String path) {
		if (path.endsWith(".apk")) {
			PackageManager pm = AstApp.getInstance().getPackageManager();
			PackageInfo info = pm.getPackageArchiveInfo(path, 0);
			if (info == null || info.applicationInfo == null) {
				return null;
			}
			// The archive is not installed, so its paths must point at the file for loadIcon to
			// read its resources.
			info.applicationInfo.sourceDir = path;
			info.applicationInfo.publicSourceDir = path;
			Drawable icon = info.applicationInfo.loadIcon(pm);
			// Math.max(1, ...) is needed because a drawable without an intrinsic size reports -1,
			// and createBitmap rejects sizes below 1.
			Bitmap b = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, b.getWidth(), b.getHeight());
			icon.draw(new Canvas(b));
			return b;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		// First pass reads only the width and height; no pixels are decoded.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		o.inJustDecodeBounds = false;
		o.inSampleSize = 1;
		// Doubles the sample while the next halving still leaves the longer side at 256 or more. A
		// 1000 px side gives sample 2 (500 px); 4000 px gives 8 (500 px).
		while (Math.max(o.outWidth, o.outHeight) / (o.inSampleSize * 2) >= 256) {
			o.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, o);
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each for connecting and reading, so a stalled server fails the request
			// instead of holding the thread.
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			try (InputStream in = c.getInputStream()) {
				return BitmapFactory.decodeStream(in);
			} finally {
				c.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
