/*
 * Resolves a device-wide user id from a static cache, then a system setting, then a file on
 * external storage; only when all are empty does it ask a remote service on a background thread.
 * That thread validates the reply with isValidUserId, falls back to the constructor's userId, and
 * stores the result in the setting or, if that write fails, in the cache and the file. buildQuery
 * signs its parameters through NetUtil.md5Hex.
 */
package com.drarivik.common.kinfoc.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public final class DeviceIdManager {
    /**
     * Shared by every instance, so an id found by one manager is returned by all later calls; also
     * written by the background thread.
     */
    static String cachedId;
    Context context;
    /**
     * Sent as the u parameter, and used as the id when the server's reply fails validation.
     */
    String fallbackId;
    private String productId;

    public DeviceIdManager(Context context, String userId, String productId) {
        this.context = context;
        this.fallbackId = userId;
        this.productId = productId;
    }

    public final String getUserId() {
        // Without a context no lookup is possible, so whatever an earlier call cached is returned,
        // possibly null.
        if (this.context == null) {
            return cachedId;
        }
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = Settings.System.getString(this.context.getContentResolver(), "King_Msg_User_Id");
            if (!TextUtils.isEmpty(cachedId)) {
                return cachedId;
            }
            // A missing, unreadable or invalid file yields null here.
            cachedId = DeviceIdManager.readIdFromFile();
            // The network result arrives later, so this call itself returns the still-empty
            // cachedId.
            if (TextUtils.isEmpty(cachedId)) {
                // Fetch an id from the server and persist it in the background
                new Thread() {
                    @Override
                    public final void run() {
                        String response = NetUtil.httpGet("http://deviceid.example/query/", buildQuery());
                        // httpGet ends every line with a newline, so any non-empty body passes
                        // this check and its first line is taken as the id.
                        if (!TextUtils.isEmpty(response) && response.endsWith("\n")) {
                            String id = response.substring(0, response.indexOf("\n"));
                            if (!DeviceIdManager.isValidUserId(id)) {
                                id = fallbackId;
                            }
                            boolean saved = false;
                            try {
                                // A thrown exception is treated like a false return.
                                saved = Settings.System.putString(context.getContentResolver(), "King_Msg_User_Id", id);
                            } catch (Exception e) {
                            }
                            // When the setting was written, cachedId stays empty and the next
                            // getUserId reads the id back from the setting; otherwise the id is
                            // kept in memory and mirrored to the file readIdFromFile uses.
                            if (!saved) {
                                DeviceIdManager.cachedId = id;
                                try {
                                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kingdid";
                                    File file = new File(filePath);
                                    FileWriter fileWriter = new FileWriter(file);
                                    fileWriter.write(id);
                                    fileWriter.close();
                                } catch (Exception e2) {
                                }
                            }
                        }
                    }
                }.start();
            }
        }
        return cachedId;
    }

    static boolean isValidUserId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // A 32-character hex string passes; a 27- or 41-character string, or one with a dash,
        // fails.
        if (id.length() < 28 || id.length() > 40) {
            return false;
        }
        return Pattern.compile("^[A-Za-z0-9]+$").matcher(id).matches();
    }

    private static String readIdFromFile() {
        FileInputStream fis = null;
        String res = null;
        try {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "kingdid";
            File file = new File(filePath);
            if (file.exists()) {
                fis = new FileInputStream(file);
                byte[] buffer = new byte[255];
                // A single read of at most 255 bytes, trimmed so a trailing newline does not fail
                // the alphanumeric check.
                int len = fis.read(buffer);
                res = len > 0 ? new String(buffer, 0, len).trim() : null;
                if (!isValidUserId(res)) {
                    res = null;
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e3) {
                }
            }
        } catch (Throwable th) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e4) {
                }
            }
            throw th;
        }
        return res;
    }

    // Builds the signed query string for the device id request
    final String buildQuery() {
        // keys collects the same values as the query, in the same order, after the version "1",
        // and s is md5Hex(keys + salt); for productId "7" and nothing else the query is
        // "v=1&p=7&s=" plus md5Hex("17" + salt).
        String keys = "1";
        StringBuffer sb = new StringBuffer();
        sb.append("v=1");
        if (!TextUtils.isEmpty(this.productId)) {
            sb.append("&p=").append(this.productId);
            keys = keys + this.productId;
        }
        if (!TextUtils.isEmpty(this.fallbackId)) {
            sb.append("&u=").append(this.fallbackId);
            keys = keys + this.fallbackId;
        }
        String macAddress = null;
        WifiManager wifiManager = null;
        WifiInfo wifiInfo = null;
        if (this.context != null) {
            wifiManager = (WifiManager) this.context.getSystemService("wifi");
        }
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if (wifiInfo != null) {
            macAddress = wifiInfo.getMacAddress();
        }
        if (!TextUtils.isEmpty(macAddress)) {
            // A MAC such as aa:bb:cc:dd:ee:ff is sent and signed as aabbccddeeff.
            String mac = macAddress.replace(":", "");
            sb.append("&m=").append(mac);
            keys = keys + mac;
        }
        String ip = "";
        if (!TextUtils.isEmpty(ip)) {
            String ipBinary = "";
            try {
                ipBinary = IpAddressEncoder.toHexAddress(ip);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(ipBinary)) {
                ip = NetUtil.hexDecode(ipBinary);
                if (!TextUtils.isEmpty(ip)) {
                    sb.append("&ip=").append(ip);
                    keys = keys + URLEncoder.encode(ip);
                }
            }
        }
        String deviceId = null;
        // getUserId reaches this method only after checking that context is non-null.
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }
        if (!TextUtils.isEmpty(deviceId)) {
            sb.append("&e=").append(deviceId);
            keys = keys + deviceId;
        }
        String salt = "SIGNING_SALT_PLACEHOLDER";
        sb.append("&s=").append(NetUtil.md5Hex(keys + salt));
        return sb.toString();
    }
}
