package com.drarivik.IMicroService.boardcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.drarivik.export_jar.common.log.Logger;

/**
 * While a PC is connected, pushes the battery percent (BatteryPercentReceiver) and the signal
 * level (SignalStrengthListener) to it.
 */
public final class PhoneStateManager {
	private static PhoneStateManager instance = null;

	/** The phone's network type, read on start; SignalStrengthListener rates CDMA/EVDO by it. */
	public int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	private final Context context;
	private BatteryPercentReceiver batteryReceiver = null;
	private SignalStrengthListener signalListener = null;

	private PhoneStateManager(Context context) {
		// Keeps the application context when there is one, so the singleton holds no Activity;
		// unregisterReceiver in stop relies on this same context.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * Only the first caller's context is kept; the context passed on later calls is ignored.
	 */
	public static synchronized PhoneStateManager getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneStateManager(context);
		}
		return instance;
	}

	public synchronized void start() {
		// The null checks make start idempotent: calling it again while started registers nothing
		// twice.
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryPercentReceiver(this);
			context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (signalListener == null && telephonyManager != null) {
			try {
				networkType = telephonyManager.getNetworkType();
			} catch (SecurityException e) {
				Logger.warn("PhoneStateManager", e.toString());
			}
			signalListener = new SignalStrengthListener(this, telephonyManager);
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	public synchronized void stop() {
		if (batteryReceiver != null) {
			context.unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		if (signalListener != null) {
			// Stops listening on the same TelephonyManager the listener was registered with.
			signalListener.telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
			signalListener = null;
		}
	}
}
