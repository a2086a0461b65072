package com.tencent.assistant.plugin.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hears the PC-connection plugin tell its connection state (extra "state"). */
public class PluginBackToBaoReceiver extends BroadcastReceiver {
	private static int connectState;

	@Override
	public void onReceive(Context context, Intent intent) {
		connectState = intent.getIntExtra("state", 0);
	}

	public static int getConnectState() {
		return connectState;
	}
}
