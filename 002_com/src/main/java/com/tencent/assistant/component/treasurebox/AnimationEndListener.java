package com.tencent.assistant.component.treasurebox;

import android.view.animation.Animation;

/** The slide hint played once: the cell stops hinting. */
class AnimationEndListener implements Animation.AnimationListener {
	private final AppTreasureBoxCell1 cell;

	AnimationEndListener(AppTreasureBoxCell1 cell) {
		this.cell = cell;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the end of the hint clears the flag; its start and repeats change nothing.
		cell.animating = false;
	}
}
