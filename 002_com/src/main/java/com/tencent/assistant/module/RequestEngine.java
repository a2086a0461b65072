package com.tencent.assistant.module;

import com.tencent.assistant.utils.MainHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An engine whose answers go to the listeners registered with it, told on the main thread. */
public abstract class RequestEngine extends BaseUpdateEngine {
	/**
	 * A copy-on-write list: listeners may come and go from any thread, and each notification loop
	 * walks a snapshot.
	 */
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

	/** Tells one listener of an answer. */
	public interface ListenerCaller {
		void call(Object listener);
	}

	public void registerListener(Object listener) {
		// Registering twice keeps one entry, so the listener is told once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregisterListener(Object listener) {
		listeners.remove(listener);
	}

	protected void notifyDataChanged(final ListenerCaller caller) {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				// The list is read when the post runs, so a listener unregistered before then is
				// not told.
				for (Object l : listeners) {
					caller.call(l);
				}
			}
		});
	}
}
