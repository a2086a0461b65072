/*
 * Reports storage state changes as a JSON string packet: a media-mounted broadcast sends state 0
 * and a media-shared broadcast sends state 1, both under packet id 28720. Other actions send
 * nothing. Any exception, including one from a null action, is printed and dropped.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;

import org.json.JSONObject;

public class USBShareReveiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
				Logger.debug("USBShareReveiver", "MEDIA_MOUNTED!");

				JSONObject jsObj = new JSONObject();
				jsObj.put("state", 0);

				PacketUtils.sendString(28720,
						jsObj.toString());

			} else if (action.equals(Intent.ACTION_MEDIA_SHARED)) {
				Logger.debug("USBShareReveiver", "ACTION_MEDIA_SHARED!");

				JSONObject jsObj = new JSONObject();
				jsObj.put("state", 1);

				PacketUtils.sendString(28720,
						jsObj.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
