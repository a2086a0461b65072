package com.tencent.assistant.receiver;

import android.content.Intent;

/** Hands a phone-state broadcast to the receiver on its own thread. */
public class HandleIntentRunnable implements Runnable {
	private final PhoneStatusReceiver receiver;
	private final Intent intent;

	public HandleIntentRunnable(PhoneStatusReceiver receiver, Intent intent) {
		this.receiver = receiver;
		this.intent = intent;
	}

	/**
	 * handleIntent runs on whichever thread runs this, with the intent captured at construction.
	 */
	public void run() {
		receiver.handleIntent(intent);
	}
}
