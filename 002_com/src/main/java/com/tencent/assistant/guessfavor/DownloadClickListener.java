package com.tencent.assistant.guessfavor;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** A row's button acts on its app's download (start, pause, install, open). */
public class DownloadClickListener implements View.OnClickListener {
	private final GuessFavorAdapter adapter;
	private final SimpleAppModel model;

	public DownloadClickListener(GuessFavorAdapter adapter, SimpleAppModel model, int index) {
		this.adapter = adapter;
		this.model = model;
	}

	public void onClick(View v) {
		// The app is fixed when the listener is made, so a reused row needs a new listener.
		adapter.onDownloadClick(model, v);
	}
}
