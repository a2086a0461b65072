package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.assistant.plugin.system.PluginBackToBaoReceiver;

/** The old assistant tab's delayed work: 3 rebuilds the cards, 4 shows the PC connection the plugin answered with. */
class OldUiMessageHandler extends Handler {
	private final AssistantTabActivityOld activity;

	OldUiMessageHandler(AssistantTabActivityOld activity) {
		// Bound to the main looper, so the cards are always changed on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Until the adapter exists, every message is dropped, not held for later.
		if (activity.adapter == null) {
			return;
		}
		switch (msg.what) {
		case 3:
			activity.adapter.notifyDataSetChanged();
			break;
		case 4:
			activity.adapter.setPcConnected(PluginBackToBaoReceiver.getConnectState());
			break;
		default:
			break;
		}
	}
}
