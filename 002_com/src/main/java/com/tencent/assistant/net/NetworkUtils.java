package com.tencent.assistant.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import com.qq.AppService.AstApp;

/** The phone's network state. */
public class NetworkUtils {
	private static volatile boolean transferMode;

	private static NetworkCapabilities caps() {
		ConnectivityManager cm = (ConnectivityManager) AstApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active; every check below then reads
		// false.
		return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
	}

	public static boolean isWifi() {
		NetworkCapabilities c = caps();
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}

	public static boolean isMeteredNetwork() {
		NetworkCapabilities c = caps();
		// Counts only a mobile transport as metered.
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
	}

	/** A mobile link slower than 3G speeds (under 384 kbit/s down). */
	public static boolean isSlowNetwork() {
		NetworkCapabilities c = caps();
		// E.g. 200 kbit/s on mobile is slow, 384 is not; Wi-Fi is never slow here.
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && c.getLinkDownstreamBandwidthKbps() < 384;
	}

	private static final NetworkState state = new NetworkState();

	/** On a slow (2G) mobile network. */
	public static boolean is2G() {
		// Only mobile links are looked at; on Wi-Fi or with no network this is false.
		if (!is3G()) {
			return false;
		}
		try {
			TelephonyManager tm = (TelephonyManager) AstApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getDataNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
				return true;
			default:
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** On the phone's mobile data network. */
	public static boolean is3G() {
		NetworkCapabilities c = caps();
		// True on any mobile link, 2G included, whatever its speed.
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
	}

	public static boolean isNetworkActive() {
		NetworkCapabilities c = caps();
		return c != null && c.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}

	/** The network last detected; detectNetwork reads it again. */
	public static NetworkState getNetworkState() {
		return state;
	}

	public static void detectNetwork() {
		NetworkCapabilities c = caps();
		// Writes under the state's lock; getNetworkState hands out this same object without it.
		synchronized (state) {
			if (c == null) {
				// No capabilities means no network; any transport other than Wi-Fi counts as
				// mobile.
				state.apn = APN.NO_NETWORK;
			} else {
				state.apn = c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ? APN.WIFI : APN.MOBILE;
			}
			try {
				TelephonyManager tm = (TelephonyManager) AstApp.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
				state.networkOperator = tm.getNetworkOperator();
				state.networkType = tm.getDataNetworkType();
			} catch (Exception e) {
				// On failure the type becomes 0 and the operator keeps its last value.
				state.networkType = 0;
			}
			state.isWap = false;
		}
	}

	/** A mobile link fast enough for pictures (3G speeds or better). */
	public static boolean isFastMobile() {
		NetworkCapabilities c = caps();
		// The same 384 kbit/s line as isSlowNetwork, so a mobile link is always one or the other.
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && c.getLinkDownstreamBandwidthKbps() >= 384;
	}

	/** The phone's airplane mode is on (no radios). */
	public static boolean isAirplaneModeOn(Context context) {
		// Reads the global setting; when it is absent, airplane mode counts as off.
		return android.provider.Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	/** While the Wi-Fi transfer screen is open, its network is used for files, not for the market. */
	public static void setTransferMode(boolean on) {
		// volatile, so other threads see the new value at once.
		transferMode = on;
	}
}
