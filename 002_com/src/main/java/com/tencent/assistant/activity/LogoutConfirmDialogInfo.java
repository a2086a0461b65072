package com.tencent.assistant.activity;

import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.login.utils.LoginInfoUtils;

/** Signing out, confirmed: the right button signs the user out and the tab shows nobody. */
class LogoutConfirmDialogInfo extends ConfirmDialogInfo {
	private final AssistantTabActivity activity;

	LogoutConfirmDialogInfo(AssistantTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRightBtnClick() {
		// Clears the saved ticket before the refresh below, so the profile redraws from the new
		// ticket.
		LoginInfoUtils.saveTicket("", "", "");
		activity.refreshProfile();
	}
}
