/*
 * Turns battery-changed broadcasts into a percentage and sends it as a JSON packet only when the
 * percentage differs from the last one sent. onReceive stores the value in batteryPercent, and
 * buildBatteryJson wraps that field, so the field must be set before the JSON is built.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class BatteryPercentReceiver extends BroadcastReceiver {
	
	public int batteryPercent;
	final PhoneStateManager owner;
	/**
	 * Starts at -1, which no computed percentage can equal, so the first valid reading is always
	 * sent.
	 */
	private int lastPercent;
	
	BatteryPercentReceiver(PhoneStateManager psm) {
		super();
		batteryPercent = 0;
		lastPercent = -1;
		owner = psm;
	}
	
	private JSONObject buildBatteryJson() {
		JSONObject jsonObject = null;
		try {
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("conn_battery_num", batteryPercent);
			jsonObject = new JSONObject();
			jsonObject.put("phone_battery_state", jsonObject1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		try {
			if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
				int level = intent.getIntExtra("level", 0);
				int scale = intent.getIntExtra("scale", 100);
				Logger.verbose("PhoneStateReceiver",
						new StringBuilder().append("battery current:").append(
								level).append(" total:").append(scale)
								.toString());
				// Readings above 100 are treated as tenths, so a level of 550 becomes 55.
				if(level > 100) {
					 level = level / 10;
				}
				if (level >= 0 && scale > 0) {
					// Integer division truncates: level 7 on scale 9 gives 700 / 9 = 77.
					batteryPercent = level * 100 / scale;
					Logger.verbose("PhoneStateReceiver",
							new StringBuilder().append("battery percent:")
									.append(batteryPercent).toString());
					if (lastPercent != batteryPercent) {
						lastPercent = batteryPercent;
						PacketUtils.sendJson(
								16391,
								buildBatteryJson());
						Logger.verbose("PhoneStateReceiver",
								new StringBuilder().append(
										"BatteryReceiver percent:").append(
										batteryPercent).toString());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
