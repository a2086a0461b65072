package com.tencent.assistant.event.listener;

import android.os.Message;

/** Receives the UI events (Message.what is the event id) it is registered for. */
public interface UIEventListener {
	/**
	 * Called on the main thread when the message goes through EventDispatcher's handler.
	 */
	void handleUIEvent(Message msg);
}
