package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

/** Redraws a list on the main thread. */
public class RefreshRunnable implements Runnable {
	private final BaseAdapter adapter;

	public RefreshRunnable(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Post this to the main thread, since adapters redraw only there.
		adapter.notifyDataSetChanged();
	}
}
