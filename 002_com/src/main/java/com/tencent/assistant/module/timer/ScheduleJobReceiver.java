/*
 * Entry point for job alarms and several system broadcasts. The schedule-job action looks up the
 * class name in the extra and hands it to a JobDispatcher. Connectivity changes, boot and
 * screen-on re-arm the three scheduled jobs. Connectivity changes and user-present also call
 * startWiseDownloadIfNeeded. Every exception, including one from a null action, is caught and
 * printed.
 */
package com.tencent.assistant.module.timer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.tencent.assistant.Settings;
import com.tencent.assistant.module.timer.job.AppUpdateTimerJob;
import com.tencent.assistant.module.timer.job.GetAppExInfoScheduleJob;
import com.tencent.assistant.module.timer.job.GetOtherPushUpdateInfoTimerJob;
import com.tencent.assistant.receiver.PhoneStatusReceiver;

public class ScheduleJobReceiver extends BroadcastReceiver {

	/**
	 * Created on first use and kept for the life of this receiver instance.
	 */
	private JobDispatcher dispatcher;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();

			if (action.equals("com.drarivik.ShouJiKong.AndroidDaemon.action.SCHEDULE_JOB")) {

				String scheduleJobClass = intent.getStringExtra("com.drarivik.ShouJiKong.AndroidDaemon.key.SCHEDULE_JOB");
				if (!TextUtils.isEmpty(scheduleJobClass)) {
					// Start ScheduleJob
					if (dispatcher == null) {
						dispatcher = new JobDispatcher();
					}
					dispatcher.dispatch(scheduleJobClass);
				}
				
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Jobs are re-armed before the download check.
				rescheduleJobs();
				PhoneStatusReceiver.startWiseDownloadIfNeeded(action);
			} else if (action.equals(Intent.ACTION_USER_PRESENT)){
				PhoneStatusReceiver.startWiseDownloadIfNeeded(action);
			} else if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				rescheduleJobs();
			} else if (action.equals(Intent.ACTION_SCREEN_ON)){
				rescheduleJobs();
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call replaces earlier alarms because every job uses FLAG_CANCEL_CURRENT, so calling
	 * this repeatedly does not stack alarms.
	 */
	public static void rescheduleJobs(){
		GetAppExInfoScheduleJob.getInstance().scheduleAlarm();
		scheduleAppUpdate();
		GetOtherPushUpdateInfoTimerJob.getInstance().scheduleNext();
	}
	
	/**
	 * Follows the update-check setting: arms the next point when it is enabled and cancels the
	 * pending alarm when it is not.
	 */
	public static void scheduleAppUpdate(){
		if(Settings.get().isUpdateCheckEnabled()){
			AppUpdateTimerJob.getInstance().scheduleNext();
		} else {
			AppUpdateTimerJob.getInstance().cancelAlarm();
		}
	}
}
