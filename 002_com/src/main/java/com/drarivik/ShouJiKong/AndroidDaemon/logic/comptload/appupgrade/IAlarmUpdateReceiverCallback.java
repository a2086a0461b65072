package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade;

import android.content.Context;

/**
 * Asks the host to schedule the next update alarm at triggerTime.
 */
public interface IAlarmUpdateReceiverCallback {
	public abstract void setNextAlarm(Context ctx, long triggerTime);
}
