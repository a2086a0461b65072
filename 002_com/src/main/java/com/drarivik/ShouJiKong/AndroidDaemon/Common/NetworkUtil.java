/*
 * Answers two connectivity questions from the active network reported by the system
 * ConnectivityManager: whether any network is available and connected, and whether that active
 * network is Wi-Fi. Both return false for a null context and log exceptions from the platform
 * calls instead of throwing them.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

public class NetworkUtil {

	private static final String TAG = NetworkUtil.class.getSimpleName();

	/**
	 * 返回当前网络是否可用，注意：编译项目时注意要加权限 android.permission.ACCESS_NETWORK_STATE
	 * 
	 * @param context
	 * @return true表示可用，false表示不可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// Stays false when the manager is missing or a platform call throws; each successful check
		// logs its outcome at info level.
		boolean result = false;
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) {
					return result;
				}

				NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
				// Both flags are required, so a network that is available but still connecting
				// counts as unavailable.
				if (activeNetInfo != null && activeNetInfo.isAvailable() && activeNetInfo.isConnected()) {
					result = true;
					Logger.info(TAG, "isNetworkAvailable");
				}
				else {
					result = false;
					Logger.info(TAG, "isNetworkAvailable" + " fail");
				}
			}
			catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		return result;
	}

	/**
	 * 返回当前wifi是否连接
	 * 
	 * @param context
	 * @return true表示连接上了，false为未连接
	 */
	public static boolean isWifiConnected(Context context) {
		boolean isWifiConnected = false;
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Only the active network is checked, so Wi-Fi that is connected but not active
				// reports false; a null manager throws inside the try and gives false.
				NetworkInfo wifiNetworkInfo = cm.getActiveNetworkInfo();
				if (wifiNetworkInfo != null) {
					if (wifiNetworkInfo.isConnected() && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
						return true;
					}
				}
			}
			catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		return isWifiConnected;
	}

}
