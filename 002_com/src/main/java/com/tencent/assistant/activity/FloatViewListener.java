package com.tencent.assistant.activity;

import com.tencent.assistant.component.appdetail.AppdetailFloatingDialog;

/** The browser's floating menu: a web page has no permission list or report page, so neither item opens one. */
public class FloatViewListener implements AppdetailFloatingDialog.IOnFloatViewListener {
	private final BrowserActivity activity;

	public FloatViewListener(BrowserActivity activity) {
		this.activity = activity;
	}

	/**
	 * Both items do nothing, so tapping them leaves the browser as it is.
	 */
	public void showPermission() {
	}

	public void showReport() {
	}
}
