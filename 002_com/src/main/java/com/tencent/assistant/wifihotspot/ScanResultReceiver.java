package com.tencent.assistant.wifihotspot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A Wi-Fi scan finished: the engine hands its networks on. */
class ScanResultReceiver extends BroadcastReceiver {
	private final WifiTransferEngine engine;

	ScanResultReceiver(WifiTransferEngine engine) {
		this.engine = engine;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not read: the engine asks WifiManager for its current results.
		engine.deliverScanResults();
	}
}
