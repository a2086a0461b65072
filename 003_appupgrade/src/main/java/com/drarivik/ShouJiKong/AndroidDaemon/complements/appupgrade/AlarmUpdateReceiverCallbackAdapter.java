package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import android.content.Context;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.ReflectionAdapter;

/**
 * 通过反射把定时器回调转发给任意对象的适配器
 */
public class AlarmUpdateReceiverCallbackAdapter extends ReflectionAdapter implements IAlarmUpdateReceiverCallback {

	public AlarmUpdateReceiverCallbackAdapter(Object ins) {
		super(ins);
	}

	@Override
	public void setNextAlarm(Context context, long triggerTime) {
		// The lookup uses the primitive long, so the target must declare setNextAlarm(Context,
		// long).
		invoke("setNextAlarm", new Class<?>[] { Context.class, long.class }, context, triggerTime);
	}
}
