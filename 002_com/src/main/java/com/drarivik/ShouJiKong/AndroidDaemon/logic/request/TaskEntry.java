/*
 * Holds the state of one image download for FaceImageManager: status, start and end times, URL and
 * callback, all zero or null at construction.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

final class TaskEntry
{
	public int status;
	public long startTime;
	public long endTime;
	// 下载任务地址
	public String url;
	// 下载任务回调接口
	public ImageCallback callback;
	
	private final FaceImageManager owner;
	TaskEntry(FaceImageManager instance)
	{
		owner = instance;
		this.callback = null;
		this.status = 0;
		this.url = null;
		this.startTime = 0;
		this.endTime = 0;
	}
}
