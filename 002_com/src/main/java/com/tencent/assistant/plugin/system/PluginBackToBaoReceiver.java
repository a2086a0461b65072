package com.tencent.assistant.plugin.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears the PC-connection plugin tell its connection state (extra "state") and the PC it is connected to ("label"). */
public class PluginBackToBaoReceiver extends BroadcastReceiver {
	/**
	 * Static, so the last values outlive the receiver instance that handled the broadcast.
	 */
	private static int connectState;
	private static String connectLabel;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing state reads as 0, and a missing label as null.
		connectState = intent.getIntExtra("state", 0);
		connectLabel = intent.getStringExtra("label");
	}

	/** The name of the PC the plugin is connected to, or null. */
	public static String getConnectionLabel() {
		return connectLabel;
	}

	public static int getConnectState() {
		return connectState;
	}
}
