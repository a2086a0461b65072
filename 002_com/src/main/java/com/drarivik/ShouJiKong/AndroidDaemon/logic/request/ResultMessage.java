/*
 * Carries a finished request's response, its view and action ids and the listener to call to
 * ResultHandler under message what 0; every field starts null or 0.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

final class ResultMessage {
	private ResultMessage(AppRequestManager owner) {
		this.owner = owner;
		callback = null;
		viewId = 0;
		actionId = 0;
		response = null;
	}

	ResultMessage(AppRequestManager owner, byte unused) {
		this(owner);
	}
	
	final AppRequestManager owner;
	public TaskListener callback;
	public int viewId;
	public int actionId;
	public Response response;
}
