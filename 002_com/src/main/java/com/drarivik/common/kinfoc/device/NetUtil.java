/*
 * Small HTTP and encoding helpers: a GET returning the whole body or null, an MD5 hex digest, and
 * a decoder from hex digit pairs to characters.
 */
package com.drarivik.common.kinfoc.device;

import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.ProxyConnector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class NetUtil {
    public static String httpGet(String url, String querySuffix) {
        try {
            URL urlObj;
            // An empty suffix leaves the URL without a question mark.
            if (!TextUtils.isEmpty(querySuffix)) {
                urlObj = new URL(url + "?" + querySuffix);
            } else {
                urlObj = new URL(url);
            }
            HttpURLConnection conn = ProxyConnector.open(urlObj);
            // A null connection is reported the same way as any other failure.
            if (conn == null) {
                return null;
            }
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();
            // Only status 200 yields a body; other statuses and any exception give null.
            if (conn.getResponseCode() == 200) {
                StringBuffer sb = new StringBuffer();
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"), 10240);
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    // Each line gets its newline back, so a non-empty body always ends with one;
                    // getUserId relies on this.
                    sb.append(line).append("\n");
                }
                reader.close();
                conn.disconnect();
                return sb.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5Hex(String text) {
        byte[] raw;
        try {
            // getBytes uses the platform default charset.
            raw = MessageDigest.getInstance("MD5").digest(text.getBytes());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5 the digest is sixteen zero bytes, so the result still has 32 characters.
            raw = new byte[16];
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : raw) {
            // Masking with 255 turns a signed byte such as -1 into 255, printed as ff.
            sb.append(String.format("%1$02x", new Object[]{Integer.valueOf(b & 255)}));
        }
        return sb.toString();
    }

    public static String hexDecode(String hexString) {
        StringBuffer sb = new StringBuffer();
        // Each pair of hex digits becomes one char, so 4142 yields AB; odd-length input yields an
        // empty string and non-hex digits throw.
        if (hexString.length() % 2 == 0) {
            for (int i = 0; i < hexString.length() / 2; i++) {
                sb.append((char) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16));
            }
        }
        return sb.toString();
    }
}
