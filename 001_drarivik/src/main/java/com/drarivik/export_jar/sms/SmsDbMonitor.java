package com.drarivik.export_jar.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.drarivik.export_jar.manager.SmsEventDispatcher;
import com.drarivik.export_jar.server.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * While a PC session is open, watches the SMS database and tells the PC the id of each newer
 * inbox message (SmsPushIdManager keeps the last one told).
 */
public final class SmsDbMonitor extends ContentObserver {
	private static SmsDbMonitor instance = null;
	private final Context context;
	private boolean registered = false;

	private SmsDbMonitor(Context context) {
		super(new Handler(Looper.getMainLooper()));
		this.context = context;
	}

	public static synchronized SmsDbMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new SmsDbMonitor(context);
		}
		return instance;
	}

	public synchronized void register() {
		if (!registered) {
			SmsPushIdManager.getInstance().setLastPushId(SmsUtils.getLatestSmsId(context));
			context.getContentResolver().registerContentObserver(SmsUris.SMS_URI, true, this);
			registered = true;
		}
	}

	public synchronized void unregister() {
		if (registered) {
			context.getContentResolver().unregisterContentObserver(this);
			registered = false;
		}
	}

	@Override
	public void onChange(boolean selfChange) {
		long id = SmsUtils.getLatestSmsId(context);
		if (SmsPushIdManager.getInstance().checkNeedPush(2, id)) {
			SmsPushIdManager.getInstance().setLastPushId(id);
			try {
				JSONObject json = new JSONObject();
				json.put("message_id", id);
				PushManager.getInstance().pushJson(SmsEventDispatcher.SMS_DB_CHANGED, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
