/*
 * Carries a progress update, meaning a state plus current and total counts, with view and action
 * ids and the listener, to ResultHandler under message what 1.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

final class StateMessage {
	private StateMessage(AppRequestManager owner) {
		this.owner = owner;
		callback = null;
		state = 0;
		viewId = 0;
		actionId = 0;
		current = 0;
		total = 0;
	}

	StateMessage(AppRequestManager owner, byte unused) {
		this(owner);
	}
	
	final AppRequestManager owner;
	public TaskListener callback;
	public int state;
	public int viewId;
	public int actionId;
	public long current;
	public long total;
}
