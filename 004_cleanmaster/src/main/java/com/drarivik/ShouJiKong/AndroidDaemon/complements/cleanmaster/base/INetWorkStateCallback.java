/*
 * Declares network queries that take a Context. getNetworkType returns one of the I_NETWORK codes
 * 0 to 5, and NetWorkStateCallbackAdapter maps failures to I_NETWORK_UNKNOWN.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base;

import android.content.Context;

public interface INetWorkStateCallback {
	public int I_NETWORK_UNKNOWN = 0;
	public int I_NETWORK_2G = 1;
	public int I_NETWORK_3G = 2;
	public int I_NETWORK_WIFI = 3;
	public int I_NETWORK_NONE = 4;
	public int I_NETWORK_MOBILE = 5;

	public boolean isNetworkAvailable(Context context);
	public boolean isWiFiActive(Context context);
	public int getNetworkType(Context context);
}
