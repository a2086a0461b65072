/*
 * Time-point job that starts automatic downloads once a day at an hour taken from the
 * auto-download config. It does not use BaseTimePointJob; it builds its own broadcast to
 * ScheduleJobReceiver with the same action, component and request code scheme. The hour comes from
 * the first setting of policy key 2. onTrigger starts the download and arms the same hour
 * tomorrow, while scheduleNext arms it for today.
 */
package com.tencent.assistant.module.timer.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.tencent.assistant.manager.AppManager;
import com.tencent.assistant.module.timer.TimePointJob;
import com.tencent.assistant.module.update.UpdateTimeUtils;
import com.tencent.assistant.module.wisedownload.WiseDownloadConditionController;
import com.tencent.assistant.protocol.jce.AutoDownloadCfg;
import com.tencent.assistant.protocol.jce.AutoDownloadPolicy;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class AutoDownloadTimerJob implements TimePointJob {
	
	private static AutoDownloadTimerJob instance;
	
	public static synchronized AutoDownloadTimerJob getInstance(){
		if(instance == null){
			instance = new AutoDownloadTimerJob();
		}
		return instance;
	}
	
	@Override
	public int getJobId() {
		// Same id scheme as the base job classes, used as the PendingIntent request code.
		return this.getClass().getSimpleName().hashCode();
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public void onTrigger() {
		WiseDownloadConditionController.getInstance().startAutoDownload();
		// Arms tomorrow, because today's time has just been reached.
		scheduleAlarm(true);
	}
	
	public void scheduleNext() {
		// Always targets today, even if that hour has already passed.
		scheduleAlarm(false);
	}

	public void cancelAlarm() {
		Intent intent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.SCHEDULE_JOB");
		intent.setClassName(AstApp.getInstance(), "com.tencent.assistant.module.timer.ScheduleJobReceiver");
		intent.putExtra("com.drarivik.ShouJiKong.AndroidDaemon.key.SCHEDULE_JOB", this.getClass().getName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(AstApp.getInstance(), this.getJobId(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager) AstApp.getInstance().getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
	}
	
	@Override
	public int[] getTriggerTimes() {
		// Returns null because the hour comes from the download config instead.
		return null;
	}

	/**
	 * 长度为9的时间串，首位为'0'时从第二位开始解析
	 * @param timeString
	 * @return
	 */
	private int parseHour(String timeString){
		// Empty strings and strings of any length other than 9 give 0, which disables scheduling;
		// a string that is not numeric throws NumberFormatException.
		int hour = 0;
		if(!TextUtils.isEmpty(timeString) && timeString.length() == 9){
			if('0' == timeString.charAt(0)){
				hour = Integer.valueOf(timeString.substring(1, timeString.length()));
			} else {
				hour = Integer.valueOf(timeString);
			}
		}
		return hour;
	}
	
	
	/**
	 * Returns 0 when the config, the policy map, policy 2 or its settings are missing, or when the
	 * parsed hour is 0. Otherwise it returns the calendar time for that hour today, plus one day
	 * when isTomorrow is set.
	 */
	private long computeNextTriggerTime(boolean isTomorrow,long now) {
		long nextTriggerTime = 0;

		AutoDownloadCfg cfg = AppManager.getInstance().getAutoDownloadCfg();
		String timeString = null;
		if(cfg != null){
			Map<Integer, AutoDownloadPolicy> policys = cfg.policies;
			if(policys != null){
				AutoDownloadPolicy policy = policys.get(2);
				if(policy != null){
					List<String> settings = policy.getSettings();
					if(settings != null && !settings.isEmpty()){
						timeString = settings.get(0);
					}
					
				}
			}
		}

		if(!TextUtils.isEmpty(timeString)){
			
			int triggerHour = parseHour(timeString);
			if (triggerHour != 0) {
				Calendar cal = UpdateTimeUtils.getCalendarForHour(triggerHour);
				if (isTomorrow) {
					cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
				}
				nextTriggerTime = cal.getTimeInMillis();
			}

		
			
		}
		
		return nextTriggerTime;
		
	}
	
	private void scheduleAlarm(boolean isTomorrow){
		
		long triggerTime = computeNextTriggerTime(isTomorrow,System.currentTimeMillis());
		// A 0 result arms nothing and leaves any earlier alarm untouched.
		if(triggerTime > 0){
			Intent intent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.SCHEDULE_JOB");
			intent.setClassName(AstApp.getInstance(), "com.tencent.assistant.module.timer.ScheduleJobReceiver");
			intent.putExtra("com.drarivik.ShouJiKong.AndroidDaemon.key.SCHEDULE_JOB", this.getClass().getName());

			PendingIntent pendingIntent = PendingIntent.getBroadcast(AstApp.getInstance(), this.getJobId(),
					intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			AlarmManager alarmMgr = (AlarmManager) AstApp.getInstance()
					.getSystemService(Context.ALARM_SERVICE);

			// One-shot alarm; onTrigger re-arms it after each run.
			alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
		}
		
	}

}
