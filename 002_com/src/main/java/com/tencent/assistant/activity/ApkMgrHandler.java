package com.tencent.assistant.activity;

import android.os.Handler;
import android.os.Message;

import com.tencent.assistant.localres.model.LocalApkInfo;

import java.util.List;

/**
 * The APK manager's messages from its headers and lists: 1 tick all files (or none, the Boolean),
 * 2 stop the scan, 3 a file was ticked or unticked, 4 show all the files. The lists, header and
 * footer are brought up to date after each.
 */
public class ApkMgrHandler extends Handler {
	private final ApkMgrActivity activity;

	public ApkMgrHandler(ApkMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that come after the manager is gone are dropped.
		if (activity.localResManager == null) {
			return;
		}
		List<LocalApkInfo> apks = activity.localResManager.getApkList();
		switch (msg.what) {
		case 1:
			for (LocalApkInfo apk : apks) {
				// For message 1, msg.obj must be a Boolean, or this cast throws.
				apk.isChecked = ((Boolean) msg.obj).booleanValue();
			}
			break;
		case 2:
			activity.localResManager.stopScan();
			// Returns rather than breaks: stopping needs no refresh of the lists.
			return;
		case 3:
			// Only refreshes the views.
			break;
		case 4:
			activity.isAutoSelect = true;
			break;
		default:
			return;
		}
		ApkMgrActivity.access$1100(activity, apks, activity.localResManager.isScanning(), false, false);
	}
}
