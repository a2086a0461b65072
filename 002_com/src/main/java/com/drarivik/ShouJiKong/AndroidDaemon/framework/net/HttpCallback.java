/*
 * Receives HTTP task results and progress state changes, each tagged with the caller's
 * callbackTag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

public interface HttpCallback {

	/**
	 * 返回请求结果
	 */
	void onResult(int callbackTag, Response result);

	/**
	 * 回调状态改变
	 */
	void onStateChange(int state, int callbackTag, long length, long total);
}
