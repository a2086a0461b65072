package com.tencent.assistant.adapter.wifitransfer;

/** The selection of one media item: its key, its position and its state (0 none, 1 sending, 3 sent). */
class SelectionState {
	String name;
	int state;
	int position;

	/**
	 * Sets nothing; name stays null and state and position stay 0.
	 */
	SelectionState(WifiTransferMediaAdapter adapter) {
	}
}
