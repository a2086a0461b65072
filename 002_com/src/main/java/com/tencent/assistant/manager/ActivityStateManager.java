package com.tencent.assistant.manager;

import com.tencent.assistant.net.APN;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Reacts to the state of the app's screens: on low memory it frees what can be loaded again, and
 * on a load error it tells the pages listening for network changes to show their error state.
 */
public class ActivityStateManager {
	private static final ActivityStateManager instance = new ActivityStateManager();
	private final List<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();

	public static ActivityStateManager getInstance() {
		return instance;
	}

	public synchronized void registerListener(NetworkChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unregisterListener(NetworkChangeListener listener) {
		listeners.remove(listener);
	}

	public void handleLoadError() {
		List<NetworkChangeListener> copy;
		synchronized (this) {
			// Listeners are called on a copy, outside the lock, so one may unregister itself
			// during its call.
			copy = new ArrayList<NetworkChangeListener>(listeners);
		}
		for (NetworkChangeListener l : copy) {
			// UN_DETECT is passed whatever the real network, so every listening page shows its
			// error state.
			l.onDisconnected(APN.UN_DETECT);
		}
	}

	public void onLowMemory() {
		XLog.w("ActivityStateManager", "low memory");
		releaseMemory();
	}

	public void releaseMemory() {
		System.gc();
	}
}
