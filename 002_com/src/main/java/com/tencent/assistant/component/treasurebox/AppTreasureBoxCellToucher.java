package com.tencent.assistant.component.treasurebox;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swiping a cell's cover sideways (more than a third of its width) uncovers the package below it;
 * a shorter drag springs back, and a tap goes on to the cell.
 */
class AppTreasureBoxCellToucher implements View.OnTouchListener {
	private final AppTreasureBoxCell1 cell;
	private float downX;

	AppTreasureBoxCellToucher(AppTreasureBoxCell1 cell) {
		this.cell = cell;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			cell.stopSlideAnimation();
			return true;
		case MotionEvent.ACTION_MOVE:
			v.setTranslationX(Math.max(0, event.getRawX() - downX));
			return true;
		case MotionEvent.ACTION_UP:
			float moved = event.getRawX() - downX;
			v.setTranslationX(0);
			if (moved > v.getWidth() / 3f) {
				v.setVisibility(View.GONE);
			} else if (Math.abs(moved) < 10) {
				cell.performClick();
			}
			return true;
		default:
			v.setTranslationX(0);
			return false;
		}
	}
}
