package com.tencent.assistant.adapter;

import android.widget.BaseAdapter;

/** Redraws a card list on the main thread. */
class RefreshRunnable3 implements Runnable {
	private final BaseAdapter adapter;

	RefreshRunnable3(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
