package com.tencent.assistant.component.treasurebox;

/** Starts a cell's slide hint once its delay is over. */
class StartAnimationTask implements Runnable {
	private final AppTreasureBoxCell1 cell;

	StartAnimationTask(AppTreasureBoxCell1 cell) {
		this.cell = cell;
	}

	@Override
	public void run() {
		cell.startSlideAnimation();
	}
}
