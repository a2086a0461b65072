/*
 * Callback through which a patch check reports its Response along with the app list that was
 * submitted for it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;

public abstract interface UpgradeCallback
{
	public abstract void onPatchResult(Response response,
			ArrayList<ListAppBean> apps);
}
