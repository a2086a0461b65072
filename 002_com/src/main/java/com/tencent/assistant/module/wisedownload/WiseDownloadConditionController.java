package com.tencent.assistant.module.wisedownload;

import android.content.Intent;
import android.os.BatteryManager;

import com.tencent.assistant.AppConfig;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.module.UpdateManager;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.protocol.jce.AppUpdateInfo;
import com.tencent.assistant.utils.XLog;

/**
 * Decides when updates may download on their own: the switch is on, the phone is on Wi-Fi,
 * charging or well charged, and the user is not using it (screen off).
 */
public class WiseDownloadConditionController {
	private static final WiseDownloadConditionController instance = new WiseDownloadConditionController();
	/**
	 * Off until start, so nothing may download before it.
	 */
	private boolean running;
	private boolean charging;
	/**
	 * Taken as full until the first battery broadcast arrives.
	 */
	private int batteryPercent = 100;
	/**
	 * Taken as on until screen-off is heard, so nothing downloads before that.
	 */
	private boolean screenOn = true;

	public static WiseDownloadConditionController getInstance() {
		return instance;
	}

	public synchronized void start() {
		running = true;
		check();
	}

	public synchronized void stop() {
		running = false;
	}

	public synchronized void onBatteryChanged(Intent intent) {
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		// A full battery counts the same as charging.
		charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Level over scale as a percent, e.g. level 45 of scale 90 gives 50. A missing level reads
		// as full, and the scale is kept at least 1 so there is no division by zero.
		batteryPercent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, scale) * 100 / Math.max(1, scale);
		check();
	}

	public synchronized void onScreenOn(Intent intent) {
		// No check here: the screen turning on can only end the conditions.
		screenOn = true;
	}

	public synchronized void onScreenOff(Intent intent) {
		screenOn = false;
		check();
	}

	public synchronized void onUserPresent(Intent intent) {
		// No check: unlocking can only end the conditions.
		screenOn = true;
	}

	/** Whether the updates may download now. */
	public synchronized boolean isConditionMet() {
		// At 50 percent or more the battery need not be charging.
		return running && !screenOn && (charging || batteryPercent >= 50) && NetworkUtils.isWifi()
				&& AppConfig.getInstance().getWiseDownloadSwitch(AppConst.WISE_DOWNLOAD_SWITCH_TYPE.UPDATE);
	}

	private void check() {
		// Only logs the result; no download starts from here.
		XLog.d("WiseDownload", "conditions met: " + isConditionMet());
	}

	/** When the conditions are met, downloads the updates on offer that have a download address. */
	public void startAutoDownload() {
		// The conditions are checked once, before the loop, not for each update.
		if (!isConditionMet()) {
			return;
		}
		for (Object o : UpdateManager.getInstance().getUpdates()) {
			AppUpdateInfo u = (AppUpdateInfo) o;
			// Skips updates with no address and those that already have a task for this package
			// and version.
			if (u.downloadUrl != null && u.downloadUrl.length() > 0
					&& DownloadManager2.getInstance().getTask(u.packageName, u.versionCode, 0) == null) {
				DownloadTask2 task = new DownloadTask2(u.packageName, u.versionCode);
				task.appId = u.appId;
				task.url = u.downloadUrl;
				task.totalLength = u.fileSize;
				task.uiType = SimpleDownloadInfo.UIType.WISE_APP_UPDATE;
				DownloadManager2.getInstance().addTask(task);
				DownloadManager2.getInstance().start(task);
			}
		}
	}
}
