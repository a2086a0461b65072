package com.tencent.assistant.component.wifitransfer;

import android.view.View;

/** The title's user count pressed: the users on the network pop up under it, or the pop-up closes. */
class UserListClickListener implements View.OnClickListener {
	private final WifiTransferTitleView view;

	UserListClickListener(WifiTransferTitleView view) {
		this.view = view;
	}

	public void onClick(View v) {
		// A second press while the pop-up shows closes it rather than opening another.
		if (view.userListPopup != null && view.userListPopup.isShowing()) {
			view.dismissUserListPopup();
			return;
		}
		// The pop-up is built anew and given the user adapter before it drops below the count.
		view.createUserListPopup();
		view.userListView.setAdapter(view.onlineUserAdapter);
		view.userListPopup.showAsDropDown(view.userListLayout);
	}
}
