/*
 * Holds one pending request for its owning AppRequestManager: the message, its sequence number,
 * the listener to notify and the AppMsgRequest, all null or 0 until set.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMsg;

final class RequestTask {
	private RequestTask(AppRequestManager owner) {
		this.owner = owner;
		msg = null;
		seq = 0;
		callback = null;
		request = null;
	}

	/**
	 * The byte argument is ignored; it only lets package code reach the private constructor.
	 */
	RequestTask(AppRequestManager owner, byte unused) {
		this(owner);
	}
	
	final AppRequestManager owner;
	public IAppMsg msg;
	public int seq;
	public TaskListener callback;
	public AppMsgRequest request;
}
