package com.tencent.assistant.component;

import android.view.View;

/** The update list's bottom bar: all updates start downloading (those fetched already install). */
public class SizeLayoutClickListener implements View.OnClickListener {
	private final UpdateListView view;

	public SizeLayoutClickListener(UpdateListView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.startDownloadAll();
		// The rows are redrawn after starting so each shows its new download state.
		view.notifyDataChanged();
	}
}
