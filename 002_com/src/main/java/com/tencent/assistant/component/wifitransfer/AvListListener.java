package com.tencent.assistant.component.wifitransfer;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.assistant.localres.model.LocalVideoInfo;

/** A video clicked on the audio and video tab: it is sent (type 3). */
class AvListListener implements AdapterView.OnItemClickListener {
	private final WifiTransferContentView view;

	AvListListener(WifiTransferContentView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Every adapter item must be a LocalVideoInfo.
		LocalVideoInfo info = (LocalVideoInfo) view.avAdapter.getItem(position);
		// The dot is added here, so the extension is taken without one. For example, "clip" and
		// "mp4" give "clip.mp4".
		view.handleMediaItem(view.avAdapter, itemView, info.path, info.title + "." + info.extension, position, (byte) 3);
	}
}
