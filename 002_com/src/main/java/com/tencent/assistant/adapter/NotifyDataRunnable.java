package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

/** Redraws a list on the main thread. */
class NotifyDataRunnable implements Runnable {
	private final BaseAdapter adapter;

	NotifyDataRunnable(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		// Must run on the main thread, since list adapters are redrawn only there.
		adapter.notifyDataSetChanged();
	}
}
