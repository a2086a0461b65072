package com.tencent.assistant.component.treasurebox;

/** A step of the treasure box entry's blink, run on the main thread: scheduleBlink. */
class BlinkLoopTask implements Runnable {
	private final AppTreasureEntryBlinkEyesView view;

	BlinkLoopTask(AppTreasureEntryBlinkEyesView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.scheduleBlink();
	}
}
