package com.tencent.assistant.activity;

import android.content.Intent;

import com.tencent.assistant.component.appdetail.AppdetailFloatingDialog;
import com.tencent.assistant.protocol.jce.ApkInfo;

import java.util.ArrayList;

/** The detail screen's menu: the app's permissions, or a report on the app. */
public class DetailFloatViewListener implements AppdetailFloatingDialog.IOnFloatViewListener {
	private final AppDetailActivity activity;

	public DetailFloatViewListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	public void showPermission() {
		Intent intent = new Intent(activity, PermissionActivity.class);
		ArrayList<String> permissions = new ArrayList<String>();
		// Any missing link in this chain, or an empty apk list, sends an empty permission list
		// instead of failing.
		if (activity.detailData != null && activity.detailData.detail != null && activity.detailData.detail.appDetail != null
				&& activity.detailData.detail.appDetail.apkList != null && !activity.detailData.detail.appDetail.apkList.isEmpty()) {
			// Only the first apk's permissions are shown.
			ApkInfo apk = activity.detailData.detail.appDetail.apkList.get(0);
			if (apk.permissions != null) {
				for (Object p : apk.permissions) {
					// String.valueOf turns each entry into text, and a null entry into "null".
					permissions.add(String.valueOf(p));
				}
			}
		}
		intent.putStringArrayListExtra("com.tencent.assistant.PERMISSION_LIST", permissions);
		activity.startActivity(intent);
	}

	public void showReport() {
		activity.startActivity(new Intent(activity, ReportActivity.class));
	}
}
