package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.FeedbackDataListener;
import com.tencent.assistant.protocol.jce.Feedback;

import java.util.ArrayList;
import java.util.List;

/** Sends the user's feedback: it joins the feedback list and the listeners hear it went. */
public class FeedbackModel {
	private final List<FeedbackDataListener> listeners = new ArrayList<FeedbackDataListener>();

	public void registerListener(FeedbackDataListener l) {
		listeners.add(l);
	}

	public void unregisterListener(FeedbackDataListener l) {
		listeners.remove(l);
	}

	public void submit(String text) {
		Feedback f = new Feedback();
		// text must not be null, since trim() would throw. Surrounding spaces are dropped before
		// the feedback is stored.
		f.question = text.trim();
		// Whole seconds since the epoch: 5,999 ms becomes 5.
		f.questionTime = System.currentTimeMillis() / 1000;
		AppStateManager.getInstance().add(f);
		// A copy, so a listener may unregister itself from inside its callback.
		for (FeedbackDataListener l : new ArrayList<FeedbackDataListener>(listeners)) {
			l.onFeedbackSent(0);
		}
	}
}
