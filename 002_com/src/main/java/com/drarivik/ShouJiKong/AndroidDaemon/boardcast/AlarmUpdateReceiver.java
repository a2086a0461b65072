/*
 * Dispatches alarm broadcasts by action to the self-upgrade, app-upgrade and daily pop schedulers.
 * It also arms the one-shot app-update alarm that this same receiver later handles.
 * scheduleAppUpdateAlarm sets the same action string that onReceive matches, so the two must be
 * kept in step.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.boardcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.ShouJiKong.AndroidDaemon.AppDaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.PopAlarmScheduler;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.SelfUpgradeScheduler;

public class AlarmUpdateReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // The daemon service is started before any intent check, so even a null or action-less
    // broadcast still brings it up.
    AppDaemonService.ensureStarted();
    if (intent == null) {
      return;
    }

    String action = intent.getAction();
    if (action == null) {
      return;
    }

    if (action.equals("com.drarivik.action.selfupgrade.alarm")) {
      SelfUpgradeScheduler.getInstance().scheduleUpgradeAlarm();
    } else if (action.equals("android.net.jinshan.appupdate.alarm")) {
      Logger.error("AlarmUpdateReceiver", "AlarmUpdateReceiver updateRun_____0!");
      // The -1 and true arguments are passed to loadData as they are; their meaning lives in that
      // method.
      AppUpgradeManager2.getInstance().loadData(-1, true);
    } else if (action.equals("com.drarivik.action.pop.alarm")) {
      PopAlarmScheduler.scheduleDailyPop(context);
    }
  }

  public static void scheduleAppUpdateAlarm(Context context, long executeTime) {
    if (context == null) {
      return;
    }

    Intent intent = new Intent(context, AlarmUpdateReceiver.class);
    intent.setAction("android.net.jinshan.appupdate.alarm");
    // Each call uses request code 0 and an equal intent, so it gets the same PendingIntent. The
    // cancel below therefore drops any earlier alarm, and at most one stays armed.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
    // RTC takes wall-clock milliseconds and does not wake the device; a time already in the past
    // fires right away.
    alarmManager.set(AlarmManager.RTC, executeTime, pendingIntent);
  }
}
