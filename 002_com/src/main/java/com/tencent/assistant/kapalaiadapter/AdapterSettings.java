package com.tencent.assistant.kapalaiadapter;

import android.telephony.TelephonyManager;

/**
 * How this phone tells the second SIM's subscriber: MediaTek's Gemini calls (Method01), Yulong's
 * telephony manager (Method02), or a second "phone2" service (Method03); chosen by what the phone
 * has.
 */
public class AdapterSettings {

	public enum LookupMethod {
		Method01, Method02, Method03
	}

	/**
	 * Chosen once, when the class loads.
	 */
	public static LookupMethod method = choose();

	private static LookupMethod choose() {
		try {
			// Yulong is checked first, so a phone that has its class uses Method02 even if it also
			// has the Gemini calls.
			Class.forName("com.yulong.android.telephony.CPTelephonyManager");
			return LookupMethod.Method02;
		} catch (ClassNotFoundException e) {
			// not a Yulong phone
		}
		try {
			TelephonyManager.class.getMethod("getSubscriberIdGemini", int.class);
			return LookupMethod.Method01;
		} catch (NoSuchMethodException e) {
			// With neither, the "phone2" service is assumed.
			return LookupMethod.Method03;
		}
	}
}
