package com.tencent.assistant.component.invalidater;

/** Applies a view update message on the main thread. */
public class InvalidateRunnable implements Runnable {
	/**
	 * The message is fixed when the runnable is made, so later changes to the invalidater's
	 * pending messages do not affect it.
	 */
	private final RankCommonViewInvalidater invalidater;
	private final ViewInvalidateMessage message;

	public InvalidateRunnable(RankCommonViewInvalidater invalidater, ViewInvalidateMessage message) {
		this.invalidater = invalidater;
		this.message = message;
	}

	/**
	 * Calls invalidate, not invalidateOnUi, on whichever thread runs it.
	 */
	public void run() {
		invalidater.invalidate(message);
	}
}
