package com.tencent.assistant.activity;

import com.tencent.assistant.protocol.jce.Feedback;
import com.tencent.assistant.module.callback.AppChangeListener;

import java.util.ArrayList;

/** The feedback list changed: the old assistant tab rebuilds its cards. */
class OldAppChangeHandler implements AppChangeListener {
	private final AssistantTabActivityOld activity;

	OldAppChangeHandler(AssistantTabActivityOld activity) {
		this.activity = activity;
	}

	@Override
	public void onFeedbackListChanged(ArrayList<Feedback> list) {
		// The list can arrive off the main thread, so the redraw is posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// The adapter may not be built yet; then nothing is redrawn.
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
			}
		});
	}
}
