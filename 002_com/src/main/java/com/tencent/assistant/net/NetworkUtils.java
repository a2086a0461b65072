package com.tencent.assistant.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.qq.AppService.AstApp;

/** The phone's network state. */
public class NetworkUtils {

	private static NetworkCapabilities caps() {
		ConnectivityManager cm = (ConnectivityManager) AstApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
	}

	public static boolean isWifi() {
		NetworkCapabilities c = caps();
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
	}

	public static boolean isMeteredNetwork() {
		NetworkCapabilities c = caps();
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
	}

	/** A mobile link slower than 3G speeds (under 384 kbit/s down). */
	public static boolean isSlowNetwork() {
		NetworkCapabilities c = caps();
		return c != null && c.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && c.getLinkDownstreamBandwidthKbps() < 384;
	}
}
