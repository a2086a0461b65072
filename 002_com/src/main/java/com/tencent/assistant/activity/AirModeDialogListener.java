package com.tencent.assistant.activity;

import com.tencent.assistant.DialogInfo;

/** Airplane mode is on: there is no Wi-Fi to transfer over, so OK leaves the screen. */
class AirModeDialogListener extends DialogInfo {
	private final WifiTransferActivity activity;

	AirModeDialogListener(WifiTransferActivity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onPositiveClick() {
		// OK leaves the whole screen, not only the dialog.
		activity.handleExit();
	}
}
