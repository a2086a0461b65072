/*
 * Holds the state of one image download task: its id, key, source url, target file, listener,
 * callback, and the ImageDownloadRequest once one exists.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoadListener;

import java.io.File;

final class FaceTask
{
	public int taskId;
	public String key;
	public String url;
	public ImageCallback callback;
	public File file;
	public ImageLoadListener listener;
	public ImageDownloadRequest request;

	FaceTask()
	{
		taskId = 0;
		key = null;
		// url starts as an empty string rather than null.
		url = "";
		callback = null;
		file = null;
		listener = null;
		request = null;
	}
}
