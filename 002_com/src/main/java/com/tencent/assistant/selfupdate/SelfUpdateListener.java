package com.tencent.assistant.selfupdate;

/** Told when the updater sends its update check again. */
public interface SelfUpdateListener {
	/**
	 * Called on the main thread, right after the update check is sent again.
	 */
	void onUpdateStarted();
}
