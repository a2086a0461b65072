package com.tencent.assistant.collection;

/** Redraws the collection's rows on the main thread. */
public class RefreshRunnable implements Runnable {
	private final CollectionAdapter adapter;

	public RefreshRunnable(CollectionAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.notifyDataSetChanged();
	}
}
