package com.tencent.assistant.component.invalidater;

/** Applies a view update message. */
public abstract class ViewInvalidateMessageHandler {
	/**
	 * Does nothing by default, so a subclass that does not override it drops every message.
	 */
	public void handleInvalidate(ViewInvalidateMessage message) {
	}
}
