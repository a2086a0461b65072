package com.tencent.assistant.component.wifitransfer;

import android.view.MotionEvent;
import android.view.View;

/** A touch outside the users' pop-up closes it. */
class UserListTouchListener implements View.OnTouchListener {
	private final WifiTransferTitleView view;

	UserListTouchListener(WifiTransferTitleView view) {
		this.view = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_OUTSIDE marks a touch beyond the pop-up; returning true consumes it, and other
		// touches pass on.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			view.dismissUserListPopup();
			return true;
		}
		return false;
	}
}
