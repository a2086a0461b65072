package com.tencent.assistant.activity;

import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.DialogInfo;

/** The tip that updates download by themselves on Wi-Fi; its button keeps that switch on. */
public class AutoDownloadDialogListener extends DialogInfo {

	public AutoDownloadDialogListener(UpdateListActivity activity) {
		super(activity);
	}

	@Override
	public void onPositiveClick() {
		// The key is "wise_download_" plus the enum's name, e.g. "wise_download_UPDATE"; readers
		// must build it the same way.
		AppConfig.getInstance().set("wise_download_" + AppConst.WISE_DOWNLOAD_SWITCH_TYPE.UPDATE.name(), Boolean.TRUE);
	}
}
