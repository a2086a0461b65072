package com.tencent.assistant.component.treasurebox;

/** A step of the treasure box entry's blink, run on the main thread: closeEyes. */
class CloseEyesTask implements Runnable {
	private final AppTreasureEntryBlinkEyesView view;

	CloseEyesTask(AppTreasureEntryBlinkEyesView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.closeEyes();
	}
}
