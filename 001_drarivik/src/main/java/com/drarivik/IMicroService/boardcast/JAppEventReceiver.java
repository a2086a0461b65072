/*
 * Reports package additions and removals as JSON packets holding the package name. onReceive takes
 * the name from the intent data, logs each handled action and passes added and removed packages to
 * notifyAppChange. notifyAppChange asks the PackageManager whether the package is present before
 * sending. Install and replace actions are only logged.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.main.CMicroService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JAppEventReceiver extends BroadcastReceiver {

	/**
	 * Sends only when the lookup result matches the id: 12297 needs the package to be found, and
	 * 12304 needs the lookup to throw NameNotFoundException. Any other combination sends nothing.
	 */
	private static void notifyAppChange(Context context, int removedID, String strPackageName)
			throws JSONException, IOException {
        if (context == null)
            return;
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("strPackageName", strPackageName);
        try {
            context.getPackageManager().getPackageInfo(strPackageName, 0);
            if (removedID == 12297) {
                PacketUtils.sendJson(removedID, jsonObj);
                Logger.debug("JAppEventReceiver", "NOtifypcAppChange()  send app install json = "+jsonObj.toString() + " ver = " + CMicroService.getJarVerCode());
            }
        } 
        catch (PackageManager.NameNotFoundException e) {
            if (removedID == 12304) {
                Logger.debug("JAppEventReceiver", String.format("ACTION_PACKAGE_REMOVED:%s", strPackageName)+ " ver = " + CMicroService.getJarVerCode());
                PacketUtils.sendJson(removedID, jsonObj);
            }
        }
	}
	
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			// Data string has the form "package:<name>"
			String strPackageName = intent.getDataString().substring(8);
			if (action != null) {
				if (Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
					Logger.info("JAppEventReceiver", "app install!");
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					Logger.info("JAppEventReceiver", "app removed!");
					try {
						context.getPackageManager().getPackageInfo(strPackageName, 0);
					} catch (PackageManager.NameNotFoundException exq) {
					}
					notifyAppChange(context, 12304, strPackageName);
				} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
					Logger.info("JAppEventReceiver", "app replaced!");
				} else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
					Logger.info("JAppEventReceiver", "app Add!");
					Logger.debug("JAppEventReceiver", "Add strpackge name:"+strPackageName);
					notifyAppChange(context, 12297, strPackageName);
				}
			}
		} catch (JSONException je) {
			Logger.warn("JAppEventReceiver", je.getMessage());
		} catch (Exception e) {
			Logger.warn("JAppEventReceiver", e.getMessage());
		}
    }
}
