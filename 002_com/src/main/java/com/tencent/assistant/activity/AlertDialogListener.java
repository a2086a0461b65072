package com.tencent.assistant.activity;

import com.tencent.assistant.DialogInfo;

/** A message of the Wi-Fi transfer screen; OK only closes it. */
class AlertDialogListener extends DialogInfo {
	AlertDialogListener(WifiTransferActivity activity) {
		// With no onPositiveClick override, OK does nothing but close.
		super(activity);
	}
}
