/*
 * Tracks the network as a type code (1 fast mobile, 2 slow mobile, 3 Wi-Fi, 4 none) and a matching
 * download buffer size, both in static fields that other code reads. On each connectivity
 * broadcast, a receiver in mode 0 sets bufferSize from the new type. Only when the type differs
 * from the stored networkType does it store the new type and notify every NetworkListener.
 * updateNetworkType and getBufferSize refresh the same fields on demand without notifying anyone.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.drarivik.ShouJiKong.AndroidDaemon.AppDaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.util.ArrayList;

//处理网络联接变化
public class ConnectionChangedReceiver extends BroadcastReceiver {
	public static int bufferSize = 1024;

	private static ArrayList<NetworkListener> 
		listeners = new ArrayList<NetworkListener>();

	/**
	 * Last known type code, starting at 4; onReceive compares against it to decide whether
	 * listeners are told.
	 */
	public static int networkType = 4;
	private static int fallbackNetworkType = 4;

	private int mode = 0;

	public ConnectionChangedReceiver() {
		mode = 0;
	}

	/**
	 * Values other than 0 and 1 are ignored and mode stays 0; only mode 0 updates bufferSize and
	 * notifies listeners.
	 */
	public ConnectionChangedReceiver(int mode) {
		if (mode == 0 || 1 == mode) {
			this.mode = mode;
		}
	}

	public static void addListener(NetworkListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void removeListener(NetworkListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	public static void updateNetworkType(Context context) {
		int ntype = getNetworkType(context);
		if (ntype != networkType) {
			networkType = ntype;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AppDaemonService.ensureStarted();// 启动service
		try {
			if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				return;
			}
			Logger.error("ConnectionChangedReceiver", "ConnectionChangedReceiver onReceive");
			int ntype = getNetworkType(context);
			if (mode == 0) {
				// Type codes 4 and 0 leave bufferSize at its previous value.
				switch (ntype) {
				case 1: //快速移动网络
					bufferSize = 5*1024;
					break;
				case 2: //慢速移动网络
					bufferSize = 30*1024;
					break;
				case 3: //wifi
					bufferSize = 100*1024;
					break;
				default:
					break;
				}
				// bufferSize has already been updated at this point, but listeners run only on a
				// real type change.
				if (ntype == networkType) {
					return;
				} else {
					networkType = ntype;
				}
				for (NetworkListener listener : listeners) {
					listener.NetworkChangeNotify(ntype);
				}
			}
		} catch (Exception e) {
			// error happened when get info about connection, so do nothing
		}
	}

	/**
	 * These four subtypes give type 1, and every other mobile subtype gives type 2.
	 */
	private static boolean isFastMobileSubtype(int subtype) {
		return subtype == TelephonyManager.NETWORK_TYPE_GPRS || 
				subtype == TelephonyManager.NETWORK_TYPE_EDGE	|| 
				subtype == TelephonyManager.NETWORK_TYPE_UMTS	|| 
				subtype == TelephonyManager.NETWORK_TYPE_1xRTT;
	}
	
	/**
	 * Unlike getNetworkType, this ignores whether the network is connected, and with no active
	 * network it returns the previous bufferSize.
	 */
	public static int getBufferSize(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				bufferSize = 100*1024;
			} else if (isFastMobileSubtype(networkInfo.getSubtype())) {
				bufferSize = 5*1024;
			} else {
				bufferSize = 30*1024;
			}
		}
		return bufferSize;
	}

	//NETWORK_TYPE_WIFI = 3
	//NETWORK_TYPE_FASTMOBILE = 1
	//NETWORK_TYPE_SLOWMOBILE = 2
	//NETWORK_TYPE_NOWAY = 4
	public static int getNetworkType(Context context) {
		// The result stays 0 when context is null or the lookup throws, which is outside the
		// listed codes.
		int rtype = 0;
		if (context != null) {
			try {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connectivityManager
						.getActiveNetworkInfo();
				// A Wi-Fi network that NetworkUtil.isWifiConnected does not confirm still gives
				// type 4.
				if (networkInfo == null || !networkInfo.isConnected()) {
					//没有可用网络
					rtype = 4;
				} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					//wifi网络
					rtype = NetworkUtil.isWifiConnected(context) ? 3 : 4; 
				} else {
					//移动网络
					rtype = isFastMobileSubtype(networkInfo.getSubtype()) ? 1 : 2;
				}
			} catch (Exception ne) {// error happened when get info about
									// connection, so do nothing
			}
		}
		return rtype;
	}

}
