/*
 * Holds static Wi-Fi, wake and multicast locks that closeAll releases together, and checks whether
 * Wi-Fi is usable.
 */
package com.drarivik.export_jar.framework.server.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public final class NetworkUtils
{
  private static WifiManager.WifiLock wifiLock = null;
  private static PowerManager.WakeLock wakeLock = null;
  private static WifiManager.MulticastLock multicastLock = null;
  
  public static void closeAll()
  {
    // The isHeld check keeps release from being called on a lock that is null or not held.
    if ((wifiLock != null) && (wifiLock.isHeld())) {
      wifiLock.release();
    }
    if ((wakeLock != null) && (wakeLock.isHeld())) {
      wakeLock.release();
    }
    if ((multicastLock != null) && (multicastLock.isHeld())) {
      multicastLock.release();
    }
  }
  
  public static boolean isWifiAvailable(Context context)
  {
    if (context != null)
    {
      WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
      WifiInfo wi = wifiManager.getConnectionInfo();
      int ipAddress = 0;
      if (wi != null) {
        ipAddress = wi.getIpAddress();
      }
      // True only when Wi-Fi is on and the connection has an address; getIpAddress returns 0 when
      // none is assigned.
      if ((wifiManager.isWifiEnabled()) && (ipAddress != 0)) {
        return true;
      }
    }
    return false;
  }
}
