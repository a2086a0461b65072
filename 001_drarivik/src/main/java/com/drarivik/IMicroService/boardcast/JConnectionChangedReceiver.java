/*
 * Watches connectivity changes, sorts the active network into an internal type from 0 to 4, and
 * sends a JSON packet only when the type differs from the previous one. getNetworkType does the
 * sorting. onReceive keeps the last type in a static field and picks the packet, and
 * buildNetworkJson wraps the value sent. Because the last type is static, all instances share it.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.framework.server.net.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class JConnectionChangedReceiver extends BroadcastReceiver {

	private static java.util.ArrayList<JConnectionChangedReceiver.NetworkListener> listeners = new ArrayList<NetworkListener>();

	public JConnectionChangedReceiver() {}

	public JConnectionChangedReceiver(byte unused) {}
	
	public static int bufferSize = 1024;

	public static int fallbackNetworkType = 4;

	/**
	 * Starts at 4, so a first broadcast that also comes out as 4 sends nothing.
	 */
	private static int lastNetworkType = 4;

	/**
	 * Returns 0 when the context or ConnectivityManager is null or a call throws. Returns 4 when
	 * no network is connected, or when Wi-Fi is reported but NetworkUtils says it is not
	 * available. Returns 3 for usable Wi-Fi and 1 or 2 for mobile networks.
	 */
	private static int getNetworkType(Context context) {
		int type = 0;
		if (context != null) {
			try {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm != null) {
					NetworkInfo info = cm.getActiveNetworkInfo();
					if (info != null && info.isConnected()) {
						if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			                if (NetworkUtils.isWifiAvailable(context)) {
			                    type = 3;
			                } else {
			                    type = 4;
			                }
						} else {
							// Slow mobile subtypes map to 1, all others to 2
							switch (info.getSubtype()) {
							case 1:
							case 2:
							case 3:
							case 7:
								type = 1;
							}
							// After the switch, type is non-zero only when a listed subtype
							// matched, so subtype 13 leaves 0 here and ends as 2.
							if (type != 0) {
								type = 1;
							} else {
								type = 2;
							}
						}
					} else {
						type = 4;
					}
				}
			} catch (Exception e) {
				type = 0;
			}
		}
		return type;
	}

	
	/**
	 * Builds {"network_type_state":{"network_type":type}} and returns null if a JSONException
	 * occurs.
	 */
	private static JSONObject buildNetworkJson(int type) {
		JSONObject jsonObject = null;
		try {
			JSONObject tempObj = new JSONObject();
			tempObj.put("network_type", type);
			jsonObject = new JSONObject();
			jsonObject.put("network_type_state", tempObj);
			Logger.debug("ConnectionChangedReceiver", new StringBuilder("getJsonResult result: ").append(jsonObject.toString()).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	
	@Override
	public void onReceive(Context context,
			Intent intent) {
		try {
			if ((intent == null)
					|| (!"android.net.conn.CONNECTIVITY_CHANGE"
							.equals(intent.getAction())))
				return;
			Logger.warn("ConnectionChangedReceiver",
					"ConnectionChangedReceiver onReceive");
			int i = getNetworkType(context);
			if (i == lastNetworkType)
				return;
			// The type is recorded before the packet goes out. If sending throws, the outer catch
			// swallows the exception, and the same type is not sent again until it changes.
			lastNetworkType = i;
			// Internal types are remapped for the wire: 3 becomes 1, 1 becomes 2, 2 becomes 3;
			// types 0 and 4 send only the airplane state.
			switch (i) {
			case 0:
			case 4:
				// Types 0 and 4 are reported only when airplane mode is on, with state -2.
				if (Settings.System.getInt(
						context.getContentResolver(),
						"airplane_mode_on", 0) != 0) {
					Logger.debug(
							"ConnectionChangedReceiver",
							"Uim Network is airplanemode!");
					JSONObject stateJson = null;
					try {
						JSONObject innerJson = new JSONObject();
						innerJson.put("conn_state_num",
								-2);
						stateJson = new JSONObject();
						stateJson.put("phone_conn_state", innerJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PacketUtils.sendJson(
							16390,
							stateJson);
				}
				break;
			case 1:
				PacketUtils.sendJson(
						16389,
						buildNetworkJson(2));
				break;
			case 2:
				PacketUtils.sendJson(
						16389,
						buildNetworkJson(3));
				break;
			case 3:
				PacketUtils.sendJson(
						16389,
						buildNetworkJson(1));
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	interface NetworkListener {
		public void connectionChanged(boolean connected);
	}

	
}
