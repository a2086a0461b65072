/*
 * Runs as a message callback: for code 0, its payload is a list of finished ImageLoadRequest
 * objects. Each request is wrapped in a CachedBitmap, stored in Cache under its type and id, and
 * then passed to the request's callback. Other codes are ignored.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;

import java.util.ArrayList;

final class ImageLoadHandler implements MessageCallback {

	final ImageRequestManager manager;

	private ImageLoadHandler(ImageRequestManager manager) {
		super();
		this.manager = manager;
	}

	/**
	 * The byte argument is unused; this simply delegates to the private constructor.
	 */
	ImageLoadHandler(ImageRequestManager manager, byte ignored) {
		this(manager);
	}

	@Override
	public void onMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
				ArrayList<ImageLoadRequest> requests = (ArrayList<ImageLoadRequest>) msg.obj;
				for (ImageLoadRequest request : requests) {
					// Requests without an id are skipped, so they are neither cached nor reported.
					if (null == request || null == request.id) {
						continue;
					}

					CachedBitmap cache = new CachedBitmap(request.bitmap,
							request.index, request.id, request.type);
					// The entry is cached before the callback runs, so the callback can already
					// find it in Cache.
					Cache.put(request.type, request.id, cache);
					if (request.callback != null) {
						Logger.debug("CONVERT_IMG_COMPLETE", "id:" + request.id +"type:"+request.type+" bitmap:"+cache);
						request.callback.imageLoaded(cache);
					}
				}
			}
			break;

		default:
			break;
		}

	}

}
