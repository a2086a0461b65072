package com.tencent.assistant.component.invalidater;

/** Takes view update messages and applies them when the views are ready. */
public interface IViewInvalidater {
	/**
	 * Hands the message over at once; the class doc says it is applied only when the views are
	 * ready.
	 */
	void invalidate(ViewInvalidateMessage message);

	/**
	 * Per the subclass doc, applies the message on the main thread once the list is not flinging.
	 */
	void invalidateOnUi(ViewInvalidateMessage message);
}
