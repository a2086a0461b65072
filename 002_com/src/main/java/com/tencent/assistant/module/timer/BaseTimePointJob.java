/*
 * Base for jobs that run at configured hours of the day using one-shot RTC alarms. scheduleAlarm
 * picks the next hour from getTriggerTimes and arms an alarm whose broadcast reaches
 * ScheduleJobReceiver with the subclass's class name. onTrigger runs doJob and then re-arms, which
 * keeps the chain going. cancelAlarm rebuilds the same action, component and request code so
 * AlarmManager matches the pending alarm.
 */
package com.tencent.assistant.module.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qq.AppService.AstApp;
import com.tencent.assistant.module.update.UpdateTimeUtils;

import java.util.Calendar;

abstract public class BaseTimePointJob implements TimePointJob {

	@Override
	public final int getJobId(){
		return this.getClass().getSimpleName().hashCode();
	}
	
	private int getRequestCode(){
		return this.getJobId();
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public final void onTrigger() {
		doJob();
		SystemClock.sleep(100);
		scheduleAlarm();
	}
	
	/**
	 * Arms the next alarm without running the job, for use at boot and on reschedule.
	 */
	public void scheduleNext(){
		scheduleAlarm();
	}
	
	protected abstract void doJob();
	
	public void cancelAlarm(){
		Intent intent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.SCHEDULE_JOB");
		intent.setClassName(AstApp.getInstance(), "com.tencent.assistant.module.timer.ScheduleJobReceiver");
		intent.putExtra("com.drarivik.ShouJiKong.AndroidDaemon.key.SCHEDULE_JOB", this.getClass().getName());

		PendingIntent pendingIntent = PendingIntent.getBroadcast(AstApp.getInstance(), this.getRequestCode(),
				intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager) AstApp.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.cancel(pendingIntent);
	}
	
	/**
	 * Returns -1 when there are no trigger times. Otherwise it returns today at the first hour
	 * greater than the current hour, skipping values of 0 or less. If no hour is left, it uses the
	 * first entry tomorrow. A non-null array must have at least one element. For example, with {8,
	 * 14, 20}: at 15:10 it picks 20 today; at 21:00 it picks 8 tomorrow.
	 */
	private long computeNextTriggerTime(long now) {
		long nextTriggerTime = -1;
		int triggerHour = 0;
		boolean needAdd1Day = false;
		
		int[] triggerTimes = getTriggerTimes();
		if (triggerTimes != null) {
			// 今天已没有可用的触发时间时，取第一个时间并推到明天
			int first = triggerTimes[0];
			triggerHour = first;
			needAdd1Day = true;

			for (int value : triggerTimes) {
				if (value > 0 && UpdateTimeUtils.getHour(now) < value) {
					triggerHour = value;
					needAdd1Day = false;
					break;
				}
			}

			Calendar cal = UpdateTimeUtils.getCalendarForHour(triggerHour);
			if (needAdd1Day) {
				// A lenient Calendar carries day 366 or 367 over into the next year.
				cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
			}
			nextTriggerTime = cal.getTimeInMillis();
		}
		
		return nextTriggerTime;
	}
	
	private void scheduleAlarm(){
		
		long triggerTime = computeNextTriggerTime(System.currentTimeMillis());
		// A -1 result leaves any current alarm in place and sets none.
		if (triggerTime > 0) {
			Intent intent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.SCHEDULE_JOB");
			intent.setClassName(AstApp.getInstance(), "com.tencent.assistant.module.timer.ScheduleJobReceiver");
			intent.putExtra("com.drarivik.ShouJiKong.AndroidDaemon.key.SCHEDULE_JOB", this.getClass().getName());

			PendingIntent pendingIntent = PendingIntent.getBroadcast(AstApp.getInstance(), this.getRequestCode(),
					intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

			AlarmManager alarmMgr = (AlarmManager) AstApp.getInstance()
					.getSystemService(Context.ALARM_SERVICE);

			// The alarm is one-shot, which is why onTrigger must call scheduleAlarm again.
			alarmMgr.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
		}
		
	}

}
