package com.tencent.assistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The app is asked to exit (action ...EXIT_APP): the main screen closes. */
public class ExitAppReceiver extends BroadcastReceiver {
	private final MainActivity activity;

	public ExitAppReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not read; the filter it is registered with decides when the main screen
		// closes.
		activity.finish();
	}
}
