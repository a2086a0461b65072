package com.tencent.assistant.module;

import com.tencent.assistant.module.callback.AppChangeListener;
import com.tencent.assistant.protocol.jce.Feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's feedback and its answers. This version has no feedback server: the list holds what
 * was sent in this run, unanswered.
 */
public class AppStateManager {
	private static final AppStateManager instance = new AppStateManager();
	private final ArrayList<Feedback> feedback = new ArrayList<Feedback>();
	private final List<AppChangeListener> listeners = new ArrayList<AppChangeListener>();

	public static AppStateManager getInstance() {
		return instance;
	}

	public synchronized int getFeedbackCount() {
		return feedback.size();
	}

	synchronized void add(Feedback f) {
		// Adding at index 0 keeps the list newest first, as refreshFeedbackList hands it out.
		feedback.add(0, f);
	}

	public synchronized void registerListener(AppChangeListener l) {
		listeners.add(l);
	}

	public synchronized void unregisterListener(AppChangeListener l) {
		listeners.remove(l);
	}

	/** Hands the listeners the feedback list, newest first. */
	public void refreshFeedbackList() {
		ArrayList<Feedback> copy;
		List<AppChangeListener> ls;
		// Both lists are copied under the lock and the listeners are called outside it. A listener
		// can therefore register, unregister or add feedback without deadlock or concurrent
		// modification, and it gets a snapshot.
		synchronized (this) {
			copy = new ArrayList<Feedback>(feedback);
			ls = new ArrayList<AppChangeListener>(listeners);
		}
		for (AppChangeListener l : ls) {
			l.onFeedbackListChanged(copy);
		}
	}

	/** Looks for new answers; with no feedback server there are none. */
	public void refreshFeedbackStatus() {
	}
}
