package com.tencent.assistant.component;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.tencent.assistant.protocol.jce.ColorCardItem;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;

/** Message 1: a hot category's picture loaded; it becomes that item's background. */
class ThumbnailLoadHandler extends Handler {
	private final HotCategoryView view;

	ThumbnailLoadHandler(HotCategoryView view) {
		// Main looper, so the backgrounds change on the UI thread whatever thread sends.
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 || !(msg.obj instanceof ThumbnailRequest)) {
			return;
		}
		ThumbnailRequest request = (ThumbnailRequest) msg.obj;
		// A recycled bitmap cannot be drawn, so it is skipped.
		if (request.bitmap == null || request.bitmap.isRecycled()) {
			return;
		}
		// Walks both lists only as far as the shorter; every item with the same icon url gets the
		// picture.
		for (int i = 0; i < view.filteredItems.size() && i < view.itemTextViews.size(); i++) {
			ColorCardItem item = (ColorCardItem) view.filteredItems.get(i);
			if (item.getIconUrl() != null && request.getUrl() != null && request.getUrl().equals(item.getIconUrl().url)) {
				TextView text = (TextView) view.itemTextViews.get(i);
				// The text is cleared so only the picture shows.
				text.setText("");
				text.setBackgroundDrawable(new BitmapDrawable(view.getResources(), request.bitmap));
			}
		}
	}
}
