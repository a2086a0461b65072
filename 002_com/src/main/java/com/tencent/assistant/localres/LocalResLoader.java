package com.tencent.assistant.localres;

import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one kind of the phone's local files in the background and hands the whole list to its
 * listeners on the main thread (replacing what they had).
 */
public abstract class LocalResLoader {
	private final List<ResultListener> listeners = new ArrayList<ResultListener>();

	public synchronized void registerListener(ResultListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void reload() {
		// Each call starts its own read, so two quick calls both deliver, in either order.
		TemporaryThreadManager.get().start(new LoadTask(this));
	}

	/** The items, read on a background thread. */
	protected abstract ArrayList load();

	final void deliver(final ArrayList items) {
		final List<ResultListener> ls;
		synchronized (this) {
			// Listeners are copied under the lock, so registering during delivery cannot disturb
			// the loop.
			ls = new ArrayList<ResultListener>(listeners);
		}
		MainHandler.getHandler().post(new Runnable() {
			public void run() {
				for (ResultListener l : ls) {
					// A null list from a failed read and an empty one both reach listeners as
					// onDataEmpty.
					if (items == null || items.isEmpty()) {
						l.onDataEmpty();
					} else {
						l.onDataLoaded(LocalResLoader.this, items, true);
					}
				}
			}
		});
	}

	/** One background read of a loader. */
	private static class LoadTask implements Runnable {
		private final LocalResLoader loader;

		LoadTask(LocalResLoader loader) {
			this.loader = loader;
		}

		public void run() {
			ArrayList items;
			try {
				items = loader.load();
			} catch (RuntimeException e) {
				items = null;
			}
			loader.deliver(items);
		}
	}
}
