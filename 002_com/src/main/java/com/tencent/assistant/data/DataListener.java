package com.tencent.assistant.data;

/** Told when the user's data (profile) was refreshed. */
public interface DataListener {
	/**
	 * Called on the main thread, from a copy of DataManager's listeners.
	 */
	void onDataChanged();
}
