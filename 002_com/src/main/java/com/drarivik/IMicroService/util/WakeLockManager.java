/*
 * Holds one process-wide partial wake lock, Wi-Fi lock and multicast lock, and offers Wi-Fi status
 * helpers. acquireLocks creates the three locks on first use and acquires them. releaseLocks
 * releases whichever are held, and the hub's what-2 listener calls it. The locks are not reference
 * counted, so one release undoes any number of acquires.
 */
package com.drarivik.IMicroService.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public final class WakeLockManager {
    private static WifiManager.WifiLock wifiLock = null;
    private static PowerManager.WakeLock wakeLock = null;
    private static WifiManager.MulticastLock multicastLock = null;

    public static void acquireLocks(Context context) {
        // Only wifiLock is tested because all three locks are created together in this block.
        if (wifiLock == null) {
            wakeLock = ((PowerManager) context.getSystemService("power")).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "shoujikong wakelock");
            WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            wifiLock = wifiManager.createWifiLock("wifi Backup");
            // Non-counted locks make repeated acquire calls idempotent and let a single release
            // free them.
            wakeLock.setReferenceCounted(false);
            multicastLock.setReferenceCounted(false);
            wifiLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
        wifiLock.acquire();
        multicastLock.acquire();
    }

    public static boolean isWifiConnected(Context context) {
        // Connected requires both that the Wi-Fi network is CONNECTED and that Wi-Fi is enabled.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        return networkInfo.getState() == NetworkInfo.State.CONNECTED && wifiManager.isWifiEnabled();
    }

    public static String getWifiSsid(Context context) {
        return ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getSSID();
    }

    public static void releaseLocks() {
        // The isHeld checks make this a no-op before acquireLocks or after an earlier release.
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    /**
     * Returns an empty string when the context, the Wi-Fi service or the connection info is
     * missing.
     */
    public static String getWifiIpAddress(Context context) {
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            return "";
        }
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo == null) {
            return "";
        }
        int ipAddress = connectionInfo.getIpAddress();
        // The first octet sits in the low byte, so bytes are read from low to high; for example
        // 0x0100A8C0 prints 192.168.0.1.
        return String.format("%d.%d.%d.%d", new Object[]{Integer.valueOf(ipAddress & 255), Integer.valueOf((ipAddress >> 8) & 255), Integer.valueOf((ipAddress >> 16) & 255), Integer.valueOf((ipAddress >> 24) & 255)});
    }
}
