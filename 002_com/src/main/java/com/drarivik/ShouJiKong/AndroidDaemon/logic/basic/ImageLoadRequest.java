/*
 * Mutable holder for one image load: callback, resulting bitmap, index, id, type and owning
 * manager. Index starts at -1, id at null and type at 0.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.graphics.Bitmap;

final class ImageLoadRequest {

	public ImageCallback callback;
	public Bitmap bitmap;
	public int index;
	public String id;
	public int type;

	final ImageRequestManager manager;

	private ImageLoadRequest(ImageRequestManager manager) {
		super();
		this.manager = manager;
		callback = null;
		bitmap = null;
		index = -1;
		id = null;
	}

	ImageLoadRequest(ImageRequestManager manager, byte ignored) {
		this(manager);
	}

}
