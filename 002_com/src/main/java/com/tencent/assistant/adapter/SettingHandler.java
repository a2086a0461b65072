package com.tencent.assistant.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Redraws the settings list when a message arrives. */
public class SettingHandler extends Handler {
	private final SettingAdapter adapter;

	public SettingHandler(SettingAdapter adapter) {
		// Bound to the main looper, so messages sent from any thread redraw on the UI thread.
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.notifyDataSetChanged();
	}
}
