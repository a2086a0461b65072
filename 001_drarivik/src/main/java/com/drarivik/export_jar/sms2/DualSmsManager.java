/*
 * Process-wide singleton that probes the known models once and routes every interface call to the
 * matching device-specific DualSimAdapter. A DefaultSmsAdapter is always built as the fallback.
 * The id conversions and message loading use the fallback when no device adapter matched. In that
 * case the intent, dual-SIM and extra-key queries return -1, false and null. Sending tries the
 * device adapter first and falls back whenever it reports false.
 */
package com.drarivik.export_jar.sms2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.drarivik.export_jar.core.MessageDispatcher;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.sms.SmsMmsMessage;

import java.util.ArrayList;

public class DualSmsManager implements DualSimAdapter {

	private static DualSmsManager sInstance = null;
	/**
	 * Substituted for a realSimId of -1 before the device adapter is called; stays -1 until a
	 * caller sets it.
	 */
	public int defaultSimId = -1;

	private Context context = null;
	private DualSimAdapter delegate = null;
	private DualSimAdapter fallback = null;

	private DualSmsManager(Context context) {
		this.context = context;
		delegate = null;

		Logger.debug("tag_sms", "DualSmsManager: init() mode = " + Build.MODEL);
		// HtcT329dSmsAdapter is probed before HtcT328wSmsAdapter, and the first match wins.
		if (HtcT329dSmsAdapter.isDeviceMatch(this.context)) {
			delegate = new HtcT329dSmsAdapter();
			Logger.debug("tag_sms", "DualSmsManager: init() ---htcT329d");
		} else if (HtcT328wSmsAdapter.isDeviceMatch(this.context)) {
			delegate = new HtcT328wSmsAdapter();
			Logger.debug("tag_sms", "DualSmsManager: init() ---htcT328w");
		}
	    fallback = new DefaultSmsAdapter(this.context);
		
	}
	
	/**
	 * The context from the first call is kept for the life of the process; context arguments on
	 * later calls are ignored.
	 */
	static public DualSmsManager getInstance(Context context) {
		if (sInstance == null) {
			synchronized (DualSmsManager.class) {
				if (sInstance == null) {
					sInstance = new DualSmsManager(context);
				}
			}
		}
		return sInstance;
	}

	@Override
	public final int toSimId(int slotId) {
		int returnValue = 0;

		if (null != delegate) {
			returnValue = delegate.toSimId(slotId);
		} else if (null != fallback) {
			returnValue = fallback.toSimId(slotId);
		}

		return returnValue;
	}

	@Override
	public final int getSimIdFromIntent(Intent intent) {
		int returnValue = -1;

		if (null != delegate) {
			returnValue = delegate.getSimIdFromIntent(intent);
		}

		return returnValue;
	}

	@Override
	public final SmsMmsMessage createSession(Context context, long id) {
		SmsMmsMessage returnValue = null;

		if (null != delegate) {
			returnValue = delegate.createSession(this.context, id);
		} else if (null != fallback) {
			returnValue = fallback.createSession(context, id);
		}

		return returnValue;
	}

	@Override
	public final boolean isDualSimDevice() {
		boolean returnValue = false;

		if (null != delegate) {
			returnValue = delegate.isDualSimDevice();
		}

		return returnValue;
	}

	@Override
	public final boolean sendMultipartText(String destAddress, String scAddress, ArrayList<String> splitMessage,
			ArrayList<PendingIntent> sentItents, ArrayList<PendingIntent> deliveryIntents, int realSimId) {
		boolean returnValue = false;

		if (null != delegate) {
			// Example: realSimId -1 with defaultSimId 2 sends on id 2. If defaultSimId was never
			// set, -1 reaches the adapter, which maps it to its own default.
			realSimId = (realSimId == -1 ? defaultSimId : realSimId);
			returnValue = delegate.sendMultipartText(destAddress, scAddress, splitMessage, sentItents, deliveryIntents, realSimId);
		}

		// Runs when no device adapter exists or it returned false, for example after a failed
		// reflective lookup.
		if (false == returnValue && null != fallback) {
			returnValue = fallback.sendMultipartText(destAddress, scAddress, splitMessage, sentItents, deliveryIntents, realSimId);
		}

		if (false == returnValue) {
			MessageDispatcher.dispatchMessage(1, 104, -1);
		}
		return returnValue;
	}

	@Override
	public final int toSlotId(int simId) {
		int returnValue = 0;

		if (null != delegate) {
			returnValue = delegate.toSlotId(simId);
		} else if (null != fallback) {
			returnValue = fallback.toSlotId(simId);
		}

		return returnValue;
	}

	@Override
	public final String getSimExtraKey() {
		String returnValue = null;

		if (null != delegate) {
			returnValue = delegate.getSimExtraKey();
		}

		return returnValue;
	}

}
