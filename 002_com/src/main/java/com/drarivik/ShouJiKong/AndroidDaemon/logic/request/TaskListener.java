/*
 * Receives a finished response keyed by view and action id, and state changes with old state, new
 * state and timestamps.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

public interface TaskListener {

	public abstract void onResult(int mViewId, int mActionId, Response response);
	
	public abstract void onStateChange(int mViewId, int oldState, int currentState, long startTime, long endTime);
	
}
