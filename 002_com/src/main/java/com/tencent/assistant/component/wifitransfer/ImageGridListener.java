package com.tencent.assistant.component.wifitransfer;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.assistant.localres.model.LocalImageInfo;

/** A picture clicked on the pictures tab: it is sent (type 1). */
class ImageGridListener implements AdapterView.OnItemClickListener {
	private final WifiTransferContentView view;

	ImageGridListener(WifiTransferContentView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// The cast expects the picture adapter to hold only LocalImageInfo items.
		LocalImageInfo info = (LocalImageInfo) view.imageAdapter.getItem(position);
		// Type 1 is the pictures tab's kind; the other tabs pass their own.
		view.handleMediaItem(view.imageAdapter, itemView, info.filePath, info.name, position, (byte) 1);
	}
}
