package com.tencent.assistant.activity;

/** When the splash has shown long enough, the main screen opens. */
public class SplashTimeoutRunnable implements Runnable {
	private final KingSoftSplashActivity activity;

	public SplashTimeoutRunnable(KingSoftSplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Leaving the splash is left to enterMain; this only triggers it.
		activity.enterMain();
	}
}
