package com.drarivik.ShouJiKong.AndroidDaemon.Common;

/**
 * Reports a boolean outcome together with whether the operation was canceled.
 */
public interface ResultCallback {
	
	public abstract void onResult2(boolean result, boolean canceled);

}
