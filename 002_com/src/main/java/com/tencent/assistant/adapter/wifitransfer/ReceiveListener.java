package com.tencent.assistant.adapter.wifitransfer;

/** Told when the received list's rows change. */
public interface ReceiveListener {
	/**
	 * The adapter is passed along so one listener can tell lists apart.
	 */
	void onCountChanged(WifiReceiveAdapter adapter, int count);
}
