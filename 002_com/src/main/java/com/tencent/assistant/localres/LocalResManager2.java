package com.tencent.assistant.localres;

import android.util.SparseArray;

/**
 * The loaders of the phone's media, one each by type: 1 images, 3 audio, 6 videos, 7 the files
 * received over the Wi-Fi transfer.
 */
public class LocalResManager2 {
	private static final LocalResManager2 instance = new LocalResManager2();
	private final SparseArray<LocalResLoader> loaders = new SparseArray<LocalResLoader>();

	public static LocalResManager2 getInstance() {
		return instance;
	}

	/** The loader of this type, made on first use; null for an unknown type. */
	public synchronized LocalResLoader getLoader(int type) {
		// One loader per type, kept for the manager's life; the lock makes two callers get the
		// same one.
		LocalResLoader loader = loaders.get(type);
		if (loader == null) {
			switch (type) {
			case 1:
				loader = new LocalImageLoader();
				break;
			case 3:
				loader = new LocalAudioLoader();
				break;
			case 6:
				loader = new LocalVideoLoader();
				break;
			case 7:
				loader = new MediaLoader();
				break;
			default:
				// Unknown types are not kept, so every call with one returns null again.
				return null;
			}
			loaders.put(type, loader);
		}
		return loader;
	}
}
