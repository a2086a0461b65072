package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.AlarmUpdateReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.UpgradeInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.AppRequestManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.TaskListener;
import com.drarivik.common.kinfoc.DeviceInfo;

import java.util.HashMap;

/**
 * The daily self-upgrade check: on the alarm it asks the update server (UpdateRequest, type 24)
 * whether a newer version of the app is out, shows the upgrade notification when one is, and sets
 * the alarm for the next day.
 */
public final class SelfUpgradeScheduler implements TaskListener {

	private static SelfUpgradeScheduler instance;

	public static synchronized SelfUpgradeScheduler getInstance() {
		if (instance == null) {
			instance = new SelfUpgradeScheduler();
		}
		return instance;
	}

	public void scheduleUpgradeAlarm() {
		Context context = DaemonApplication.appContext;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", context.getPackageName());
		// The stored version is a string. If it is not a number, this throws NumberFormatException
		// before the alarm is set.
		params.put("vCode", Integer.valueOf(DeviceInfo.getStoredVersionCode(context)));
		params.put("cCode", DeviceInfo.getChannelId(context));
		params.put("vType", 1);
		params.put("reqType", 2);
		// 24 is the update request type. The answer comes to this listener's onResult.
		AppRequestManager.getInstance().sendRequestWithParams(0, this, 24, params);

		Intent intent = new Intent(context, AlarmUpdateReceiver.class);
		intent.setAction("com.drarivik.action.selfupgrade.alarm");
		// The same request code and action each time give the same PendingIntent, so the alarm
		// replaces the previous one rather than adding another.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, and the next check falls a day after this one, not at a
		// fixed hour.
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	@Override
	public void onResult(int viewId, int actionId, Response response) {
		Object data = response.getData();
		// getData returns the body text when no data was set, so an unparsed answer is a String
		// and is ignored here.
		if (Response.ResponseCode.Succeed == response.getResponseCode() && data instanceof UpgradeInfo) {
			UpgradeInfo info = (UpgradeInfo) data;
			int current = Integer.parseInt(DeviceInfo.getStoredVersionCode(DaemonApplication.appContext));
			// Only a higher version code notifies. Id 18 makes a new notification replace the
			// shown one.
			if (info.getVersionCode() > current) {
				Notification notification = NotificationUtil.buildSelfUpdateNotification(info);
				NotificationUtil.showNotification(notification, 18);
			}
		}
	}

	/**
	 * State changes of the request are not used.
	 */
	@Override
	public void onStateChange(int viewId, int oldState, int currentState, long startTime, long endTime) {
	}
}
