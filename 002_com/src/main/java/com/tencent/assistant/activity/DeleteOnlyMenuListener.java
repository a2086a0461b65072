package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.FileSizeUtils;

/** The menu's delete (of a file whose app is installed): the package file is deleted, the size freed is told, and the lists shown again. */
public class DeleteOnlyMenuListener implements View.OnClickListener {
	private final ApkMgrActivity activity;
	private final LocalApkInfo apk;

	public DeleteOnlyMenuListener(ApkMgrActivity activity, LocalApkInfo apk, int groupPosition, int childPosition) {
		this.activity = activity;
		this.apk = apk;
	}

	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
		activity.localResManager.delete(apk);
		ApkMgrActivity.access$1000(activity, FileSizeUtils.formatSize(apk.fileSize));
		FooterDeleteClickListener.showAgain(activity);
	}
}
