package com.tencent.download2;

/** Stand-in for the download library's (com.tencent.download2) listener of a task: started, succeeded (the saved file), failed. */
public interface DownloadTaskListener {

	void onTaskStarted(String taskId);

	void onTaskSucceed(String taskId, String savePath);

	void onTaskFailed(String taskId, int errorCode);
}
