package com.tencent.assistant.component.txscrollview;

/** Puts the list's pull layout back to its idle state once the list has scrolled back. */
public class DelayedResetTask implements Runnable {
	private final TXRefreshScrollViewBase view;

	public DelayedResetTask(TXRefreshScrollViewBase view) {
		this.view = view;
	}

	public void run() {
		// startLayout is read when the task runs; when it is null there is nothing to reset.
		if (view.startLayout != null) {
			view.startLayout.onReset();
		}
	}
}
