package com.tencent.assistant.module.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.drarivik.ShouJiKong.AndroidDaemon.Start;
import com.tencent.assistant.module.timer.job.STReportTimerJob;
import com.tencent.assistant.st.StatReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The job alarms: boot arms them, and an alarm's broadcast runs the job it names. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobReceiverTest {

	@Test
	public void bootArmsTheAlarmsAndAnAlarmRunsItsJob() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setClass makes this an explicit broadcast to this receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, ScheduleJobReceiver.class));
		Start.playPhone();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The check is at least 2, because boot may arm other alarms too.
		assertTrue(shadowOf(alarms).getScheduledAlarms().size() >= 2);

		// A record is queued first, so an empty list afterwards shows that the named job ran.
		StatReporter.getInstance().report(2000, 2000, "-1", 100, (byte) 0, null);
		app.sendBroadcast(new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.SCHEDULE_JOB").setClass(app, ScheduleJobReceiver.class)
				.putExtra("com.drarivik.ShouJiKong.AndroidDaemon.key.SCHEDULE_JOB", STReportTimerJob.class.getName()));
		Start.playPhone();
		assertEquals(0, StatReporter.getInstance().getRecords().size());
	}
}
