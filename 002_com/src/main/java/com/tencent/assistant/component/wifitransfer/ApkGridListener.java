package com.tencent.assistant.component.wifitransfer;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.assistant.localres.model.LocalApkInfo;

/** An app clicked on the apps tab: its package file is sent (type 2). */
class ApkGridListener implements AdapterView.OnItemClickListener {
	private final WifiTransferContentView view;

	ApkGridListener(WifiTransferContentView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
		// Every adapter item must be a LocalApkInfo.
		LocalApkInfo info = (LocalApkInfo) view.apkAdapter.getItem(position);
		// The file name is the app name plus ".apk". For example, "Notes" gives "Notes.apk", and a
		// null name gives "null.apk".
		view.handleMediaItem(view.apkAdapter, itemView, info.apkPath, info.appName + ".apk", position, (byte) 2);
	}
}
