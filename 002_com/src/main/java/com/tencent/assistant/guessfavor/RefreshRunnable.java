package com.tencent.assistant.guessfavor;

/** Redraws the list on the main thread. */
public class RefreshRunnable implements Runnable {
	private final GuessFavorAdapter adapter;

	public RefreshRunnable(GuessFavorAdapter adapter) {
		this.adapter = adapter;
	}

	public void run() {
		adapter.notifyDataSetChanged();
	}
}
