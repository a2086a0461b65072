package com.tencent.assistant.thumbnailCache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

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
				request.bitmap = fetch(url);
				if (request.bitmap != null) {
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

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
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
