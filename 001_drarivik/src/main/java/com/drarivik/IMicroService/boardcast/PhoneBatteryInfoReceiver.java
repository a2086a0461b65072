/*
 * Copies every battery extra of a battery-changed broadcast into one BatteryInfo. When the level
 * differs from the last one pushed, it pushes a JSON packet holding only the level through
 * PushManager. The same BatteryInfo is reused across broadcasts, so its fields hold the most
 * recent values.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.drarivik.export_jar.server.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBatteryInfoReceiver extends BroadcastReceiver {

	private BatteryInfo batteryInfo = new BatteryInfo();
	
	/**
	 * Starts at 0, so a first broadcast that reports level 0 is not pushed.
	 */
	private int lastLevel = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
			batteryInfo.setHealth(intent.getIntExtra(
					BatteryManager.EXTRA_HEALTH, 0));
			batteryInfo.setLevel(intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
					0));
			batteryInfo.setPlugged(intent.getIntExtra(
					BatteryManager.EXTRA_PLUGGED, 0));
			batteryInfo.setPresent(intent.getBooleanExtra(
					BatteryManager.EXTRA_PRESENT, false));
			batteryInfo.setScale(intent.getIntExtra(BatteryManager.EXTRA_SCALE,
					0));
			batteryInfo.setStatus(intent.getIntExtra(
					BatteryManager.EXTRA_STATUS, 0));
			batteryInfo.setTechnology(intent
					.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
			batteryInfo.setTemperature(intent.getIntExtra(
					BatteryManager.EXTRA_TEMPERATURE, 0));
			batteryInfo.setVoltage(intent.getIntExtra(
					BatteryManager.EXTRA_VOLTAGE, 0));

			JSONObject protocolObj = new JSONObject();
			try {
				// Only the level is compared, so changes in other fields push nothing. A
				// JSONException is swallowed after lastLevel has already been updated.
				if (lastLevel != batteryInfo.getLevel()) {

					lastLevel = batteryInfo.getLevel();

					protocolObj.put("level", batteryInfo.getLevel());
					PushManager.getInstance().pushJson((short) 0x903, protocolObj);
				}
			} catch (JSONException e) {
			}

		}
	}
}
