package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The search screen's handler: message 0 (the typed word, sent a moment after typing stops) asks for its suggestions. */
public class SearchHandler extends Handler {
	private final AppSearchActivity activity;

	public SearchHandler(AppSearchActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages without a String word, or arriving while the screen is finishing, are dropped.
		if (msg.what == 0 && msg.obj instanceof String && !activity.isFinishing()) {
			activity.searchRecordManager.match((String) msg.obj);
		}
	}
}
