package com.tencent.assistant.adapter;

/** Redraws an app list on the main thread. */
class RefreshListRunnable implements Runnable {
	private final AppAdapter adapter;

	RefreshListRunnable(AppAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
