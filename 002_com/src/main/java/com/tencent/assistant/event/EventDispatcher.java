package com.tencent.assistant.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.assistant.event.listener.UIEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hands each UI event (a Message sent through the event handler) to the listeners registered for
 * its id, on the main thread.
 */
public class EventDispatcher {
	private final HashMap<Integer, List<UIEventListener>> listeners = new HashMap<Integer, List<UIEventListener>>();

	/**
	 * Bound to the main looper, so every sent message is handled on the main thread, whichever
	 * thread sends it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dispatch(msg);
		}
	};

	public Handler getHandler() {
		return handler;
	}

	public synchronized void addUIEventListener(int event, UIEventListener listener) {
		List<UIEventListener> list = listeners.get(event);
		if (list == null) {
			list = new ArrayList<UIEventListener>();
			listeners.put(event, list);
		}
		// A listener registered twice for one event is told once.
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	public synchronized void removeUIEventListener(int event, UIEventListener listener) {
		List<UIEventListener> list = listeners.get(event);
		if (list != null) {
			// The emptied list stays in the map.
			list.remove(listener);
		}
	}

	/**
	 * Called directly, this runs the listeners on the caller's thread, not the main one.
	 */
	public void dispatch(Message msg) {
		List<UIEventListener> list;
		synchronized (this) {
			list = listeners.get(msg.what);
			if (list == null) {
				return;
			}
			// Copied under the lock and called outside it, so a listener may add or remove
			// listeners while handling the event.
			list = new ArrayList<UIEventListener>(list);
		}
		for (UIEventListener l : list) {
			l.handleUIEvent(msg);
		}
	}

	public Message obtainMessage(int event, Object obj) {
		return handler.obtainMessage(event, obj);
	}

	public boolean sendMessage(Message msg) {
		return handler.sendMessage(msg);
	}
}
