/*
 * Carries one finished patch check from onResult to UpgradeHandler as a Message obj: the callback
 * to notify, the submitted app list and the Response.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;

final class UpgradeResult
{
	public UpgradeCallback callback;
	public ArrayList<ListAppBean> apps;
	public Response response;

	UpgradeResult()
	{
		this.callback = null;
		this.apps = null;
		this.response = null;
	}
}
