package com.tencent.assistant.wifihotspot.wifi;

/** What the Wi-Fi manager hands over, made readable. */
public class WifiUtils {

	/** A network's name without the quotes Android puts around it. */
	public static String normalizeSsid(String ssid) {
		// At least two characters, so a lone quote character comes back as it is; "\"home\"" gives
		// "home".
		if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
