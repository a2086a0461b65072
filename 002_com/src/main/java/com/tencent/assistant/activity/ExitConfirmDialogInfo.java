package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.ConfirmDialogInfo;

/** The treasure box's exit question: the left button leaves the box, the right one (or Back) goes back to it. */
class ExitConfirmDialogInfo extends ConfirmDialogInfo {
	private final AppTreasureBoxActivity activity;

	ExitConfirmDialogInfo(AppTreasureBoxActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftBtnClick() {
		activity.closeBox();
	}

	@Override
	public void onRightBtnClick() {
		// Staying makes the inner view visible again; cancelling the dialog takes the same path
		// below.
		if (activity.innerView != null) {
			activity.innerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCancell() {
		onRightBtnClick();
	}
}
