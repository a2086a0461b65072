package com.tencent.assistant.component.smartcard;

import android.view.View;

import com.tencent.assistant.model.SimpleAppModel;

/** The update button of the self-update card: the new version is downloaded, paused, installed, by its state. */
class SelfUpdateButtonClickListener implements View.OnClickListener {
	private final SmartCardSelfUpdateItem item;
	private final SimpleAppModel app;

	SelfUpdateButtonClickListener(SmartCardSelfUpdateItem item, SimpleAppModel app) {
		this.item = item;
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		// Unlike the other app buttons, no click is reported before the action.
		SmartCardSelfUpdateItem.invokeAppAction(item, app);
	}
}
