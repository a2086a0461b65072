package com.tencent.assistant.data;

import com.tencent.assistant.utils.MainHandler;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's data of the assistant tab; a refresh tells the listeners on the main thread. */
public class DataManager {
	private final List<DataListener> listeners = new ArrayList<DataListener>();

	public synchronized void registerListener(DataListener listener) {
		// Registering the same listener twice keeps one entry, so it is told once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregisterListener(DataListener listener) {
		listeners.remove(listener);
	}

	public void refresh() {
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				List<DataListener> copy;
				synchronized (DataManager.this) {
					// Copied under the lock so a listener may unregister while being told without
					// breaking the loop.
					copy = new ArrayList<DataListener>(listeners);
				}
				for (DataListener l : copy) {
					l.onDataChanged();
				}
			}
		});
	}
}
