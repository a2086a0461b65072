package com.tencent.assistant.activity;

/** Closes the pop-up once its closing animation has run. */
public class PopWindowDismissRunnable implements Runnable {
	private final StartPopWindowActivity activity;

	public PopWindowDismissRunnable(StartPopWindowActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// Ends the pop-up's activity rather than just hiding it.
		activity.finish();
	}
}
