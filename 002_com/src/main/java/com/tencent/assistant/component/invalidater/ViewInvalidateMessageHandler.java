package com.tencent.assistant.component.invalidater;

/** Applies a view update message; a handler answers under either name. */
public abstract class ViewInvalidateMessageHandler {
	public void handleInvalidate(ViewInvalidateMessage message) {
		handleMessage(message);
	}

	public boolean handleMessage(ViewInvalidateMessage message) {
		return false;
	}
}
