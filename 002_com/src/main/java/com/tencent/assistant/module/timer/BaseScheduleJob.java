/*
 * Base for jobs that repeat at a fixed interval. scheduleAlarm sets a repeating elapsed-realtime
 * alarm whose broadcast reaches ScheduleJobReceiver and carries the subclass's class name.
 * onTrigger records the run time under a per-job settings key before calling doJob, and
 * scheduleAlarm reads that time so a rescheduled alarm keeps the same phase as earlier runs.
 */
package com.tencent.assistant.module.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.qq.AppService.AstApp;
import com.tencent.assistant.Settings;

public abstract class BaseScheduleJob implements ScheduleJob
{

	@Override
	public boolean isEnabled()
	{
		return true;
	}
	
	@Override
	public final int getJobId()
	{
		// Hash of the simple class name, used as the PendingIntent request code and in the
		// settings key; two classes with the same simple name would share both.
		return this.getClass().getSimpleName().hashCode();
	}
	
	@Override
	public void onTrigger()
	{
		// The time is stored before doJob, so it is recorded even if doJob throws.
		Settings.get().set(getJobKey(), System.currentTimeMillis());
		doJob();
	}
	
	protected abstract void doJob();
	
	public void scheduleAlarm()
	{
		Intent intent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.SCHEDULE_JOB");
		intent.setClassName(AstApp.getInstance(), "com.tencent.assistant.module.timer.ScheduleJobReceiver");
		intent.putExtra("com.drarivik.ShouJiKong.AndroidDaemon.key.SCHEDULE_JOB", this.getClass().getName());

		// FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code, so
		// calling scheduleAlarm again replaces the alarm rather than adding one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(AstApp.getInstance(), getJobId(),
				intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// getInterval is in seconds, so 10800 becomes 10,800,000 ms; values above 2,147,483
		// overflow the int.
		int interval = getInterval() * 1000;

		long lastJobTime = Settings.get().getLong(getJobKey(), 0l);
		long triggerTime = interval;
		if (lastJobTime > 0)
		{
			// Keeps the phase: with a 3600 s interval and the last run 5000 s ago, 5000 % 3600 =
			// 1400 s, so the next run is 2200 s away. With no recorded run, the delay is one full
			// interval.
			long timeSinceLastTrigger = (System.currentTimeMillis() - lastJobTime) % interval;
			triggerTime = interval - timeSinceLastTrigger;
		}
		// The delay is converted to the elapsed-realtime clock that ELAPSED_REALTIME_WAKEUP
		// expects.
		triggerTime += SystemClock.elapsedRealtime();

		AlarmManager alarmMgr = (AlarmManager) AstApp.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime,
				interval, pendingIntent);

	}
	
	private String getJobKey(){
		return "timer_" + getJobId();
	}

}
