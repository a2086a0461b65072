/*
 * Runs the wise-download start work as a sticky started service: each start command hands a new
 * WiseDownloadStartTask to a temporary thread and flags the service as running in AppConfig, while
 * onDestroy and onLowMemory stop the static condition controller, drop it and clear that flag.
 */
package com.tencent.assistant.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.tencent.assistant.module.wisedownload.WiseDownloadConditionController;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.utils.TemporaryThreadManager;

public class WiseDownloadService extends Service {

	/**
	 * Static, so it outlives any one service instance; null means there is nothing to stop.
	 */
	static WiseDownloadConditionController conditionController = null;

	@Override
	public IBinder onBind(Intent intent ) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v("WiseDownloadService", "onStartCommand conditionControler == null: " + (conditionController == null));
		TemporaryThreadManager.get().start(new WiseDownloadStartTask(this));
		AppConfig.getInstance().setWiseDownloadServiceRunning(true);
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (conditionController != null) {
			conditionController.stop();
		}
		conditionController = null;
		AppConfig.getInstance().setWiseDownloadServiceRunning(false);
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		if (conditionController != null) {
			conditionController.stop();
		}
		conditionController = null;
		AppConfig.getInstance().setWiseDownloadServiceRunning(false);
		super.onLowMemory();
	}

}
