package com.tencent.assistant.adapter.wifitransfer;

/** Told when a media tab's list changes: its new count, or that the phone has none of its kind. */
public interface MediaListener {
	/**
	 * The adapter is passed along so one listener can serve several tabs.
	 */
	void onCountChanged(WifiTransferMediaAdapter adapter, int count);

	void onEmpty();
}
