package com.tencent.assistant.adapter;

/** Rebuilds the assistant tab's cards on the main thread. */
class AssistantTabRefreshRunnable implements Runnable {
	private final AssistantTabAdapter adapter;

	AssistantTabRefreshRunnable(AssistantTabAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void run() {
		adapter.notifyDataSetChanged();
	}
}
