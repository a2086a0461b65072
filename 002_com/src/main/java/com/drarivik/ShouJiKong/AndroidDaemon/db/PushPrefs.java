/*
 * Wraps a private shared preferences file that holds push state: the push service id, recent push
 * message keys with their times, daily report stamps for app push info and location, flags and PCA
 * values. Each setter commits at once. init must run before any other call, because every accessor
 * uses prefs directly. Message keys are stored as one ";"-joined string under "pushMessageKeys",
 * with each key's time stored as a long under the key itself.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public final class PushPrefs {
    /**
     * Null until init.
     */
    private static SharedPreferences prefs = null;

    public static void init() {
        prefs = DaemonApplication.context.getSharedPreferences("pushpreferences", Context.MODE_PRIVATE);
    }

    private static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    private static void putBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    private static void putInt(String key, Integer value) {
        prefs.edit().putInt(key, value).commit();
    }

    private static void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    private static String getString(String key) {
        // A missing key reads as "", so callers never get null from here.
        return prefs.getString(key, "");
    }

    private static int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    private static long getLong(String key) {
        // A missing time reads as 0, which the date checks and isNewerThanLastPush treat as never
        // set.
        return prefs.getLong(key, 0);
    }

    public static String getPushServiceId() {
        return getString("pushServiceID");
    }

    public static void setPushServiceId(String value) {
        putString("pushServiceID", value);
    }

    public static List<String> getPushMessageKeys() {
        List<String> result = new LinkedList<String>();

        String msgKeysStr = getString("pushMessageKeys");
        if (msgKeysStr != null && msgKeysStr.length() > 0) {
            // Empty pieces from a trailing or doubled ";" are skipped. For example, "a;;b;" yields
            // [a, b].
            String[] splited = msgKeysStr.split(";");
            if (splited != null && splited.length > 0) {
                for (String key : splited) {
                    if (key != null && key.length() > 0) {
                        result.add(key);
                    }
                }
            }
        }

        return result;
    }

    public static HashMap<String, Long> getPushMessageTimes(List<String> keys) {
        HashMap<String, Long> result = new HashMap<String, Long>();

        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                if (key != null && key.length() > 0) {
                    long time = getLong(key);
                    // Keys with no stored time, or a time of 0 or less, are left out of the map.
                    if (time > 0) {
                        result.put(key, time);
                    }
                }
            }
        }

        return result;
    }

    // Keeps at most the 10 newest keys (from the end of the list) and removes the rest.
    public static void savePushMessages(List<String> keys, HashMap<String, Long> times) {
        if (keys == null || times == null) {
            return;
        }

        int num = 0;
        StringBuilder sb = new StringBuilder();
        // Walks from the end, so the last keys in the list are the ones kept. The rebuilt string
        // lists them in reverse of the input order.
        for (int index = keys.size() - 1; index >= 0; index--) {
            String key = keys.get(index);

            if (key == null || key.length() <= 0) {
                continue;
            }

            // Only keys that had a positive time add to num. For example, with twelve valid keys
            // k1 to k12, the kept string is "k12;k11;...;k3;", and k2 and k1 are deleted.
            if (num >= 10) {
                prefs.edit().remove(key).commit();
                continue;
            }

            Long value = times.get(key);
            if (value != null && value > 0) {
                putLong(key, value.longValue());
                sb.append(key + ";");
                num++;
            } else {
                // A key with no positive time is removed and does not use up one of the ten slots.
                prefs.edit().remove(key).commit();
            }
        }

        // Replaces the whole key list, so keys not in this call's list stay out of it.
        putString("pushMessageKeys", sb.toString());
    }

    public static void markAppPushReported() {
        putLong("appPushInfoReportTime", System.currentTimeMillis());
    }

    public static boolean isAppPushReportedToday() {
        long currentTime = System.currentTimeMillis();
        // Uses the device's default time zone. The locale only shapes the calendar's week rules,
        // which the day, month and year check does not read.
        Calendar currentCal = Calendar.getInstance(Locale.CHINESE);
        currentCal.setTimeInMillis(currentTime);

        // If nothing was ever stored this is 0, which falls on a day in 1970, so the check is
        // false on any current date.
        long reportTime = getLong("appPushInfoReportTime");
        Calendar reportCal = Calendar.getInstance(Locale.CHINESE);
        reportCal.setTimeInMillis(reportTime);

        // Same calendar day means same day of month, month and year. Elapsed time plays no part,
        // so a report at 23:59 no longer counts one minute later.
        return (currentCal.get(Calendar.DAY_OF_MONTH) == reportCal.get(Calendar.DAY_OF_MONTH)) &&
                (currentCal.get(Calendar.MONTH) == reportCal.get(Calendar.MONTH)) &&
                (currentCal.get(Calendar.YEAR) == reportCal.get(Calendar.YEAR));
    }

    public static boolean isLocationReportedToday() {
        long currentTime = System.currentTimeMillis();
        Calendar currentCal = Calendar.getInstance(Locale.CHINESE);
        currentCal.setTimeInMillis(currentTime);

        long reportTime = getLong("locationReportTime");
        Calendar reportCal = Calendar.getInstance(Locale.CHINESE);
        reportCal.setTimeInMillis(reportTime);

        return (currentCal.get(Calendar.DAY_OF_MONTH) == reportCal.get(Calendar.DAY_OF_MONTH)) &&
                (currentCal.get(Calendar.MONTH) == reportCal.get(Calendar.MONTH)) &&
                (currentCal.get(Calendar.YEAR) == reportCal.get(Calendar.YEAR));
    }

    public static void markLocationReported() {
        putLong("locationReportTime", System.currentTimeMillis());
    }

    public static void setLastPushMsgTime(long value) {
        putLong("lastPushMsgTime", value);
    }

    public static boolean isNewerThanLastPush(long tarTime) {
        long lastTime = getLong("lastPushMsgTime");
        // Strictly greater, so a time equal to the stored one is not newer. With nothing stored,
        // any positive time is newer.
        return tarTime > lastTime;
    }

    public static boolean isPushForGprsEnabled() {
        return prefs.getBoolean("isStartPushForGprs", false);
    }

    public static void setPushForGprsEnabled(boolean value) {
        putBoolean("isStartPushForGprs", value);
    }

    public static void setUploadLocation(boolean value) {
        putBoolean("isUploadLocation", value);
    }

    public static boolean isUploadLocation() {
        // Defaults to true when the flag was never written, unlike the GPRS flag, which defaults
        // to false.
        return prefs.getBoolean("isUploadLocation", true);
    }

    public static int getPushSingleAppPca() {
        // Reads 0 when never set.
        return getInt("pushSingleAppPCA");
    }

    public static void setPushSingleAppPca(int pca) {
        putInt("pushSingleAppPCA", Integer.valueOf(pca));
    }

    public static int getUpgradeSuperAppPca() {
        return getInt("upgradeSuperAppPCA");
    }

    public static void setUpgradeSuperAppPca(int pca) {
        putInt("upgradeSuperAppPCA", Integer.valueOf(pca));
        // Also pushes the value into AppUpgradeManager2, so its in-memory value matches what was
        // just stored.
        AppUpgradeManager2.getInstance().setSuperAppPCA(pca);
    }

    public static int getUpgradeAppListPca() {
        return getInt("upgradeAppListPCA");
    }

    public static void setUpgradeAppListPca(int pca) {
        putInt("upgradeAppListPCA", Integer.valueOf(pca));
        // Also forwards the value to AppUpgradeManager2, in the same way as the super app PCA
        // setter.
        AppUpgradeManager2.getInstance().setAppListPCA(pca);
    }
}
