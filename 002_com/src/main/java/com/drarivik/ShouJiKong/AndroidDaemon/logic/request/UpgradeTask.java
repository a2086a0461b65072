/*
 * Tracks one queued patch check; request stays null until the task is sent, which is how
 * sendNextPending tells waiting tasks from sent ones.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;

final class UpgradeTask
{
	public int taskId;
	public ArrayList<ListAppBean> apps;
	public UpgradeCallback callback;
	public AppPatchRequest request;

	UpgradeTask()
	{
		taskId = 0;
		apps = null;
		callback = null;
		request = null;
	}
}
