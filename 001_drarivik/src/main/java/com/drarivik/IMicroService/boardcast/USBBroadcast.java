/*
 * Notifies registered UsbEventListener objects when a UMS disconnect broadcast arrives. A UMS
 * connect broadcast is only logged. One shared instance is created statically, and the listener
 * list is static.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.usb.UsbEventListener;

import java.util.ArrayList;

/**
 * USB拔插监听Broadcast
 *
 */
public class USBBroadcast extends BroadcastReceiver {

	/**
	 * Set to null here and then filled by the constructor call in the next initializer. Static
	 * initializers run in source order, so moving the instance field above this one would leave
	 * the list null.
	 */
	private static ArrayList<UsbEventListener> listeners = null;

	private static USBBroadcast instance = new USBBroadcast();

	private USBBroadcast() {
		listeners = new ArrayList<UsbEventListener>();
	}

	public static USBBroadcast getInstance() {
		return instance;
	}

	/**
	 * Does nothing while listeners is null, and rejects duplicates, judged by equals.
	 */
	public static void register(UsbEventListener listener) {
		if (listeners != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static void unregister(UsbEventListener listener) {
		if (listeners != null && listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.warn("USBBroadcast", "USB Onreceive!");
		if (intent != null) {
			if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.UMS_DISCONNECTED")) {
				Logger.warn("USBBroadcast", "USB DisConn!");
				for (UsbEventListener usbEventListener : listeners) {
					usbEventListener.usbDisconn();
				}
			}
			if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("android.intent.action.UMS_CONNECTED")) {
				Logger.warn("USBBroadcast", "USB Conn!");
			}
			
		}
	}
}
