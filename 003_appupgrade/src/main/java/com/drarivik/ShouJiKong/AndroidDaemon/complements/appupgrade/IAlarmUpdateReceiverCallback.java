package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import android.content.Context;

/**
 * 定时器相关回调
 */
public interface IAlarmUpdateReceiverCallback {

	/**
	 * Asks the host to arm the next alarm at triggerTime.
	 */
	void setNextAlarm(Context context, long triggerTime);
}
