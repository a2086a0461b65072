package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.FileSizeUtils;

/** The menu's delete (of any package file): the file is deleted, the size freed is told, and the lists shown again. */
public class DeleteMenuListener implements View.OnClickListener {
	private final ApkMgrActivity activity;
	private final LocalApkInfo apk;

	/**
	 * groupPosition and childPosition are accepted but not kept.
	 */
	public DeleteMenuListener(ApkMgrActivity activity, LocalApkInfo apk, int groupPosition, int childPosition) {
		this.activity = activity;
		this.apk = apk;
	}

	@Override
	public void onClick(View v) {
		// The menu closes first, before the file is deleted.
		if (activity.popupWindow != null) {
			activity.popupWindow.dismiss();
		}
		activity.localResManager.delete(apk);
		// The size comes from the info object, so it is still known after the file is gone.
		ApkMgrActivity.access$1000(activity, FileSizeUtils.formatSize(apk.fileSize));
		FooterDeleteClickListener.showAgain(activity);
	}
}
