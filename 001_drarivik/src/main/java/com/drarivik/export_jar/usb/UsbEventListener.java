/*
 * Callback with a single no-argument method, usbDisconn, that implementers supply.
 */
package com.drarivik.export_jar.usb;

public interface UsbEventListener {
	public void usbDisconn();
}
