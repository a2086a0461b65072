/*
 * Decides once per run whether to show the reactivation notification and then schedules the next
 * run through an alarm broadcast to AlarmUpdateReceiver. The notification shows only when no pop
 * was recorded inside today's 8:30 to 22:30 band, at least three days have passed since the stored
 * pop time, and the cleaner is not busy. After a pop attempt, the next alarm falls on the next
 * half-hour slot between 9:00 and 22:00; if today's band already had a pop, the alarm waits until
 * 18:30 tomorrow. Each trigger time gets up to 30 minutes of random delay.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.AlarmUpdateReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ClearMasterLoaderManage;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamComptApplication;

import java.util.Calendar;
import java.util.Locale;

public final class PopAlarmScheduler {
    /**
     * The fields 11, 12, 13 and 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the
     * calendars below mark 9:00:00.000 and 22:00:00.000 today.
     */
    public static void scheduleDailyPop(Context context) {
        long lastPopTime = AppMarketPrefs.getLong("pop_time");
        Calendar.getInstance(Locale.CHINESE).setTimeInMillis(lastPopTime);
        long currentTimeMillis = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance(Locale.CHINESE);
        calendar.setTimeInMillis(currentTimeMillis);
        calendar.set(11, 9);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        Calendar calendar2 = Calendar.getInstance(Locale.CHINESE);
        calendar2.setTimeInMillis(currentTimeMillis);
        calendar2.set(11, 22);
        calendar2.set(12, 0);
        calendar2.set(13, 0);
        calendar2.set(14, 0);
        // 1800000 ms is 30 minutes, so this asks whether the last pop fell between 8:30 and 22:30
        // today; if it did, scheduling moves to tomorrow.
        if (!(lastPopTime >= calendar.getTimeInMillis() - 1800000 && lastPopTime <= calendar2.getTimeInMillis() + 1800000)) {
            long pop_time = AppMarketPrefs.getPopTime();
            // A zero pop time skips the notification but still schedules the next slot.
            if (pop_time != 0) {
                long currentTimeMillis2 = System.currentTimeMillis();
                // 86400000 ms is one day; integer division counts whole days, so 2.9 days gives 2
                // and no pop.
                if (((int) ((currentTimeMillis2 - pop_time) / 86400000)) >= 3 && !ClearMasterLoaderManage.getInstance(DaemonApplication.context).isBusy()) {
                    Object activationGuide = ExamComptApplication.getInstance().getActivationGuide();
                    if (activationGuide != null && (activationGuide instanceof String[])) {
                        String[] strArr = (String[]) activationGuide;
                        // Both a title and a body string are needed before anything is shown.
                        if (strArr.length > 1) {
                            NotificationUtil.showInactiveNotification(strArr[0], strArr[1]);
                            // Recording the pop puts it inside today's band, so the next run
                            // schedules for tomorrow.
                            AppMarketPrefs.putLong("pop_time", currentTimeMillis2);
                        }
                    }
                }
            }
            scheduleAlarm(context, true);
            return;
        }
        // Today's band already had a pop, so the next alarm is tomorrow evening.
        scheduleAlarm(context, false);
    }

    /**
     * Replaces any pending alarm for this action with a new one; a null context or any exception
     * leaves scheduling undone without error.
     */
    private static void scheduleAlarm(Context context, boolean useNextSlot) {
        if (context != null) {
            try {
                Intent intent = new Intent(context, AlarmUpdateReceiver.class);
                intent.setAction("com.drarivik.action.pop.alarm");
                // The same context, request code 0 and intent match the earlier PendingIntent, so
                // cancel below removes the alarm set last time.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                if (broadcast != null) {
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
                    if (alarmManager != null) {
                        // Cancelling first keeps at most one of these alarms pending.
                        alarmManager.cancel(broadcast);
                        long currentTimeMillis = System.currentTimeMillis();
                        long triggerTime;
                        if (useNextSlot) {
                            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
                            calendar.setTimeInMillis(currentTimeMillis);
                            calendar.set(11, 9);
                            calendar.set(12, 0);
                            calendar.set(13, 0);
                            calendar.set(14, 0);
                            Calendar calendar2 = Calendar.getInstance(Locale.CHINESE);
                            calendar2.setTimeInMillis(currentTimeMillis);
                            calendar2.set(11, 22);
                            calendar2.set(12, 0);
                            calendar2.set(13, 0);
                            calendar2.set(14, 0);
                            long timeInMillis = calendar.getTimeInMillis();
                            // Inside the 9:00 to 22:00 window, rounds up to the next half hour
                            // after 9:00; at 14:10, 310 minutes / 30 = 10, plus 1 gives 11 slots,
                            // so 14:30.
                            if (currentTimeMillis >= timeInMillis && currentTimeMillis <= calendar2.getTimeInMillis()) {
                                // next half-hour slot within today's window
                                timeInMillis += ((currentTimeMillis - timeInMillis) / 1800000 + 1) * 1800000;
                            } else if (currentTimeMillis >= timeInMillis) {
                                // Field 5 is DAY_OF_MONTH; past 22:00 the target is tomorrow at
                                // 9:00, and the lenient Calendar rolls over month ends. Before
                                // 9:00 neither branch runs, so today's 9:00 is kept.
                                calendar.set(5, calendar.get(5) + 1);
                                timeInMillis = calendar.getTimeInMillis();
                            }
                            // With jitter the 14:30 slot fires somewhere before 15:00.
                            triggerTime = addRandomJitter(timeInMillis);
                        } else {
                            Calendar calendar = Calendar.getInstance(Locale.CHINESE);
                            calendar.setTimeInMillis(currentTimeMillis);
                            // Tomorrow at 18:30, plus jitter.
                            calendar.set(11, 18);
                            calendar.set(12, 30);
                            calendar.set(13, 0);
                            calendar.set(14, 0);
                            calendar.set(5, calendar.get(5) + 1);
                            triggerTime = addRandomJitter(calendar.getTimeInMillis());
                        }
                        // Type 1 is AlarmManager.RTC, wall-clock time that does not wake the
                        // device.
                        alarmManager.set(1, triggerTime, broadcast);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Adds a random delay of 1 to 1799999 ms, just under 30 minutes.
     */
    private static long addRandomJitter(long base) {
        long jitter;
        long defaultJitter = 1440000;
        try {
            // Math.random is in [0, 1), so the product is below 1800000 but can be 0.
            jitter = (long) (1800000 * Math.random());
        } catch (NoSuchMethodError e) {
            // Fixed fallbacks: 15 minutes on NoSuchMethodError, 24 minutes on any other exception.
            jitter = 900000;
        } catch (Exception e2) {
            jitter = defaultJitter;
        }
        // The clamp keeps the jitter strictly between 0 and 30 minutes.
        if (jitter <= 0) {
            jitter = 1;
        } else if (jitter >= 1800000) {
            jitter = 1799999;
        }
        return jitter + base;
    }
}
