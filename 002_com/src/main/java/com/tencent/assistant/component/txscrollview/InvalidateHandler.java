package com.tencent.assistant.component.txscrollview;

import android.graphics.Bitmap;

import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;

/** Shows the bitmap an update message brings in its picture view. */
public class InvalidateHandler extends ViewInvalidateMessageHandler {
	private final TXImageView view;

	public InvalidateHandler(TXImageView view) {
		this.view = view;
	}

	public void handleInvalidate(ViewInvalidateMessage message) {
		// Params that are not a Bitmap, including null, are ignored, and the view stays not
		// loaded.
		if (message.params instanceof Bitmap) {
			view.bitmap = (Bitmap) message.params;
			view.loaded = true;
			view.setImageBitmap(view.bitmap);
		}
	}
}
