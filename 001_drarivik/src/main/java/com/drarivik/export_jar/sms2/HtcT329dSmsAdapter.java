/*
 * Dual-SIM adapter for two device models that sends through a vendor multipart-send method on
 * SmsManager, found by reflection. The method is cached in the instance fields after the first
 * successful lookup. DualSmsManager uses this adapter only when isDeviceMatch succeeds. Unlike
 * HtcT328wSmsAdapter, sends pass SIM ids 1 or 2 through unchanged and map any other id to 2.
 * getSimExtraKey also returns a different key.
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

final public class HtcT329dSmsAdapter implements DualSimAdapter {
	private final int simIdFirst = 1;
	private final int simIdSecond = 2;
	private final int simIdNone = 0;
	private final int simIdDefault = 1;
	
	private final String cdmaFormatKey = "is_cdma_format";
	private final String phoneTypeKey = "phone_type";
	
	private Object smsManager = null;
    private Method sendMethod = null;

	public HtcT329dSmsAdapter() {
	}

	/**
	 * Same probe as in HtcT328wSmsAdapter, but either of two model names is accepted. Any caught
	 * reflection failure yields false, and the capability values are only logged.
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
			if (Build.MODEL.equalsIgnoreCase("HTC T329d") || Build.MODEL.equalsIgnoreCase("HTC T328d")) {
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
		// Example: 1 or 2 gives 1, while any other value, such as 0 or 5, gives 0. Because both
		// accepted types map to the same id, this does not reverse toSlotId.
		return ((simType == 2) || (simType == 1) ? simIdFirst : simIdNone);
	}
	
	@Override
	public final int getSimIdFromIntent(Intent intent) {
		int returnSimId = -1;
		if (intent != null) {
			// Raw phone_type extra, or -1 for a null intent or a missing extra.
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
			// Unknown ids fall back to the second SIM
			int realSimId = ((simId == simIdFirst) || (simId == simIdSecond) ? simId : simIdSecond);
			
			// The lookup runs while either cached field is null, so a failed lookup is retried on
			// the next send.
			if (null == sendMethod || null == smsManager) {
				try {
					Class<?> smsMgr = ClassLoader.getSystemClassLoader().loadClass(
							"android.telephony.SmsManager");
					smsManager = smsMgr.getMethod("getDefault").invoke(null);
					// Needs an exact signature of two Strings, three ArrayLists, a Bundle and an
					// int. Where it is absent, NoSuchMethodException leaves sendMethod null and
					// the method returns false.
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
				// Reached only if invoke returns normally; any throw is caught by the outer
				// handlers and the result stays false.
				sendDo = true;
			}

			Logger.debug("tag_sms", "HtcDualSms: send() simId = " + realSimId + " sendDo = "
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
		// Example: 0 gives 1, while 1, 2 or -1 give 2.
		return (0 == simId) ? simIdFirst : simIdSecond;
	}

	@Override
	public final String getSimExtraKey() {
		return cdmaFormatKey;
	}
}
