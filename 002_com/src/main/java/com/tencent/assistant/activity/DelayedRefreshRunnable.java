package com.tencent.assistant.activity;

/** A second after the main screen first shows: its tab badges are loaded again. */
public class DelayedRefreshRunnable implements Runnable {
	private final MainActivity activity;

	public DelayedRefreshRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reloads the tab badges on whatever thread runs this task.
		activity.refreshRedDot();
	}
}
