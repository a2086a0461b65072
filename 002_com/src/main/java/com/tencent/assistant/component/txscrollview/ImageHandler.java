package com.tencent.assistant.component.txscrollview;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;

/**
 * Shows a picture loaded in the background on the main thread, straight away or through the
 * view's invalidater when it has one.
 */
public class ImageHandler extends Handler {
	private final TXImageView view;

	public ImageHandler(TXImageView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		ThumbnailRequest request = (ThumbnailRequest) msg.obj;
		// The view may have moved on to another url since the load began. A result for any other
		// url, or with a null url, is dropped, so an older picture never replaces the current one.
		if (request.getUrl() == null || !request.getUrl().equals(view.url)) {
			return;
		}
		// The message carries what = 0 and the bitmap, with the view's own handler as its
		// callback.
		ViewInvalidateMessage m = new ViewInvalidateMessage(0, request.bitmap, view.invalidateHandler);
		if (view.invalidater != null) {
			view.invalidater.invalidate(m);
		} else {
			view.invalidateHandler.handleInvalidate(m);
		}
	}
}
