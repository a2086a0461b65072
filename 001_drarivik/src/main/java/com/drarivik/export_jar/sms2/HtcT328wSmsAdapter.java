/*
 * Dual-SIM adapter for one device model that sends through a vendor multipart-send method on
 * SmsManager, reached by reflection. isDeviceMatch decides whether it is used: it needs the vendor
 * telephony class and service, then compares the model name. Id conversion treats type 5 as the
 * second SIM and anything else as the first. The send method is looked up on the first send and
 * cached in the instance fields, and a failed lookup is retried on the next call.
 */
package com.drarivik.export_jar.sms2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.sms.SmsMmsMessage;
import com.drarivik.export_jar.sms.SmsUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

final public class HtcT328wSmsAdapter implements DualSimAdapter {
	/**
	 * Marks the second SIM: toSlotId returns it, and sendMultipartText passes it through for that
	 * SIM.
	 */
	private final int simTypeSecond = 5;
	private final int simIdFirst = 1;
	private final int simIdSecond = 2;
	private final int simIdDefault = 1;
	
	private final String simSlotKey = "sim_slot";
	private final String phoneTypeKey = "phone_type";
	
	/**
	 * Filled by sendMultipartText; both stay null until a lookup succeeds.
	 */
	private Object smsManager = null;
    private Method sendMethod = null;

	public HtcT328wSmsAdapter() {
	}

	/**
	 * True only when the vendor class loads, the service exists, both capability methods can be
	 * invoked and the model name matches. Any caught reflection failure gives false, and the two
	 * capability results are only logged.
	 */
	public static boolean isDeviceMatch(Context context) {
		if (context == null) {
			return false;
		}

		boolean matched = false;
		try {
			ClassLoader cl = ClassLoader.getSystemClassLoader();
			Class<?> mClass = cl.loadClass("com.htc.service.HtcTelephonyManager");
			if (null == mClass) {
				return false;
			}
			Object localHtcTelephonyEx = context.getSystemService("htctelephony");
			if (null == localHtcTelephonyEx) {
				return false;
			}

			Method localMethod1 = mClass.getMethod("dualPhoneEnable");
			Boolean bool1 = (Boolean) localMethod1.invoke(localHtcTelephonyEx);
			Method localMethod2 = mClass.getMethod("dualGSMPhoneEnable");
			Boolean bool2 = (Boolean) localMethod2.invoke(localHtcTelephonyEx);
			Logger.debug("tag_sms", "HtcDualSms isDeviceMatch() bool1 = " + bool1.booleanValue()
					+ " bool2 = " + bool2.booleanValue());
			if (Build.MODEL.equalsIgnoreCase("HTC T328w")) {
				matched = true;
			}
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		return matched;
	}

	@Override
	public final int toSimId(int simType) {
		// Example: 5 gives 2, while 1, 0 or -1 all give 1.
		return (simTypeSecond == simType) ? simIdSecond : simIdFirst;
	}

	@Override
	public final int getSimIdFromIntent(Intent intent) {
		int returnSimId = -1;
		if (intent != null) {
			// Returns the raw phone_type extra, or -1 when the intent is null or the extra is
			// absent; the value is not passed through toSimId.
			returnSimId = intent.getIntExtra(phoneTypeKey, -1);
		}
		return returnSimId;
	}

	@Override
	public final SmsMmsMessage createSession(Context context, long id) {
		return SmsUtils.getMessageDetail(context, id, this);
	}
	
	@Override
	public final boolean isDualSimDevice() {
		return true;
	}
	
	@Override
	public final boolean sendMultipartText(String destAddress, String scAddress, ArrayList<String> splitMessage,
			ArrayList<PendingIntent> sentItents, ArrayList<PendingIntent> deliveryIntents, int simId) {
		boolean sendDo = false;
		try {
			// Only the second-SIM type is passed through; anything else goes to the default SIM
			int realSimId = (simTypeSecond == simId ? simTypeSecond : simIdDefault);
			
			if (null == sendMethod || null == smsManager) {
				try {
					Class<?> smsMgr = ClassLoader.getSystemClassLoader().loadClass(
							"android.telephony.SmsManager");
					smsManager = smsMgr.getMethod("getDefault").invoke(null);
					// The signature must match exactly (two Strings, three ArrayLists, a Bundle,
					// an int). Otherwise NoSuchMethodException leaves sendMethod null and the send
					// returns false.
					sendMethod = smsMgr.getMethod("sendMultipartTextMessageExt",
							String.class, String.class, ArrayList.class,
							ArrayList.class, ArrayList.class, Bundle.class,
							int.class);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			if (null != sendMethod && null != smsManager) {
				Object[] params = new Object[] { destAddress, scAddress, splitMessage,
						sentItents, deliveryIntents, new Bundle(), realSimId };
				sendMethod.invoke(smsManager, params);
				// Set only after invoke returns, so an exception from the send leaves false and
				// lets DualSmsManager try its fallback.
				sendDo = true;
			}

			Logger.debug("tag_sms", "HtcT328wDualSms: send() simId = " + realSimId + " sendDo = "
					+ sendDo);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sendDo;
	}

	@Override
	public final int toSlotId(int simId) {
		// Example: 2 gives 5 and any other id gives 1, which reverses toSimId for ids 1 and 2.
		return (simIdSecond == simId) ? simTypeSecond : simIdFirst;
	}
	
	@Override
	public final String getSimExtraKey() {
		return simSlotKey;
	}
}
