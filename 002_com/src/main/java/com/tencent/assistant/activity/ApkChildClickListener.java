package com.tencent.assistant.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.tencent.assistant.localres.model.LocalApkInfo;

/** A click on a file of the APK manager's result opens its menu (install, delete), unless the tap only closed a menu. */
public class ApkChildClickListener implements ExpandableListView.OnChildClickListener {
	private final ApkMgrActivity activity;

	public ApkChildClickListener(ApkMgrActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The tap that closed a menu is swallowed once, then the flag resets.
		if (activity.popupDismissedByTouch) {
			activity.popupDismissedByTouch = false;
			return true;
		}
		// Every child of this list is a LocalApkInfo.
		LocalApkInfo apk = (LocalApkInfo) activity.resultListView.adapter.getChild(groupPosition, childPosition);
		// The "more" row is left to the list's default handling by returning false.
		if (apk.isMoreItem) {
			return false;
		}
		ApkMgrActivity.access$900(activity, v, apk, groupPosition, childPosition);
		return true;
	}
}
