/*
 * Contract for a jar download: state changes with start and end timestamps, then the final
 * response for each URL.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

public interface JarCallback
{
	// 当状态发生变化时回调
	public void onStateChange(int status, String url, long startTimestamp, long endTimestamp);
	
	// 当下载结束时回调
	public void onResult(String url, Response paramBoolean);
}
