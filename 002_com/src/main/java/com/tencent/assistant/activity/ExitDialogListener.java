package com.tencent.assistant.activity;

import com.tencent.assistant.ConfirmDialogInfo;

/** Leaving the Wi-Fi transfer during a transfer, confirmed: it stops and the screen closes. */
class ExitDialogListener extends ConfirmDialogInfo {
	private final WifiTransferActivity activity;

	ExitDialogListener(WifiTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightBtnClick() {
		// Resources are released before finish, so the transfer stops as the screen closes.
		activity.releaseResources();
		activity.finish();
	}
}
