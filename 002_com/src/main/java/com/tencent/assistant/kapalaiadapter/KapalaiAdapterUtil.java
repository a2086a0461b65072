/*
 * Reads a second subscriber ID on a dual-SIM phone by one of three routes, picked in
 * getSubscriberId2 from the value of AdapterSettings.method. The two reflective routes catch their
 * failures, print the stack trace and return null. The "phone2" route returns null when that
 * service is absent. A caller therefore sees null both when no route matches and when the chosen
 * route fails.
 */
package com.tencent.assistant.kapalaiadapter;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class KapalaiAdapterUtil {

	KapalaiAdapterUtil() {
	}

	/**
	 * Returns the shared Adapterolder.INSTANCE; the package-private constructor keeps code outside
	 * this package from making its own.
	 */
	public static KapalaiAdapterUtil getInstance() {
		return Adapterolder.INSTANCE;
	}

	public String getSubscriberId2(Context ctx) {
		String subscriberIdFromPhone2 = null;
		// A setting value other than the three listed leaves the result null.
		switch (AdapterSettings.method) {
		case Method01:
			subscriberIdFromPhone2 = getSubscriberIdFromGemini(ctx);
			break;
		case Method02:
			subscriberIdFromPhone2 = getSubscriberIdFromYulong(ctx);
			break;
		case Method03:
			subscriberIdFromPhone2 = getSubscriberIdFromPhone2(ctx);
			break;

		}

		return subscriberIdFromPhone2;
	}

	public String getSubscriberIdFromGemini(Context mContext) {
		String subscriberId = null;
		TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Calls getSubscriberIdGemini(int) by reflection on the system TelephonyManager,
			// passing slot argument 1.
			Class<?> clazz = Class.forName("android.telephony.TelephonyManager");
			Method method=clazz.getMethod("getSubscriberIdGemini", int.class);
			Object result = method.invoke(telephonyManager, 1);
			// If the call returns null, toString throws NullPointerException, which the last catch
			// absorbs, so the method returns null.
			subscriberId = result.toString();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} 
		return subscriberId;
	}

	public String getSubscriberIdFromYulong(Context mContext) {
		String subscriberId = null;
		try {
			// Takes the object from CPTelephonyManager's static getDefault and calls its
			// getDualSubscriberId with 2; any exception, including a failed String cast, ends in
			// null.
			Object mObject = ReflectionInvoker.invokeStaticMethod(
					"com.yulong.android.telephony.CPTelephonyManager", "getDefault");
			Object object = ReflectionInvoker.invokeMethod(mObject,"getDualSubscriberId", new Object[] { 2 });
			if (object != null) {
				subscriberId = (String) object;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subscriberId;
	}

	public String getSubscriberIdFromPhone2(Context mContext) {
		String subscriberId = null;
		// If no "phone2" service exists the cast target is null and the result stays
		// null.
		TelephonyManager telephonyManager=(TelephonyManager) mContext.getSystemService("phone2");
		if (telephonyManager != null) {
			subscriberId=telephonyManager.getSubscriberId();
		}
		return subscriberId;
	}
}
