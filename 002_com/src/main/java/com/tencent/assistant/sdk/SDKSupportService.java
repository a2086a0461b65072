package com.tencent.assistant.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.utils.XLog;

/**
 * Serves the download SDK of other apps: started after such an app asked for its update, it logs
 * the downloads in hand and stops when none is running.
 */
public class SDKSupportService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int running = 0;
		// Each listed task is logged and counted; an empty list stops the service.
		for (DownloadTask2 task : DownloadManager2.getInstance().getTaskList(null, true)) {
			XLog.d("SDKSupportService", task.taskId + " " + task.downloadState);
			running++;
		}
		if (running == 0) {
			// Stops only if no later start request has arrived since this one.
			stopSelf(startId);
		}
		// Not sticky: the system does not restart the service after killing it.
		return START_NOT_STICKY;
	}
}
