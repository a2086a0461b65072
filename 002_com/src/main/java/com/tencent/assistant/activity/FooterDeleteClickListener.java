package com.tencent.assistant.activity;

import android.view.View;

import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.utils.FileSizeUtils;

/** The APK manager's footer: deletes the ticked package files, tells the size freed, and shows the lists again. */
public class FooterDeleteClickListener implements View.OnClickListener {
	private final ApkMgrActivity activity;

	public FooterDeleteClickListener(ApkMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Sums the sizes of ticked files as they are deleted, e.g. 3000 and 2000 give 5000 for
		// formatSize.
		long size = 0;
		for (LocalApkInfo apk : activity.localResManager.getApkList()) {
			if (apk.isChecked) {
				activity.localResManager.delete(apk);
				size += apk.fileSize;
			}
		}
		// Nothing is reported when no file was ticked or all had size 0; the lists are shown again
		// either way.
		if (size > 0) {
			ApkMgrActivity.access$1000(activity, FileSizeUtils.formatSize(size));
		}
		showAgain(activity);
	}

	/** The files left, or the empty header when none is. */
	static void showAgain(ApkMgrActivity activity) {
		// The list is read again here, after any deletes.
		if (activity.localResManager.getApkList().isEmpty()) {
			ApkMgrActivity.access$800(activity, 0L, "", false);
		} else {
			ApkMgrActivity.access$1100(activity, activity.localResManager.getApkList(), false, false, true);
		}
	}
}
