/*
 * Static accessors over one private SharedPreferences file that holds settings, timestamps and
 * counters. initPrefs must run before any method that reads prefs without a null check, or that
 * method throws. Methods that do check return false, 0, -1 or "" instead, or skip the write. Every
 * write uses commit, so it completes before the call returns. Several "due" checks compare the
 * calendar day of a stored time with today, and they record the current time as a side effect.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;

import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public final class AppMarketPrefs {

  /**
   * Stays null until initPrefs sets it from the application context.
   */
  private static SharedPreferences prefs = null;

  public static void initPrefs() {
    prefs = DaemonApplication.context.getSharedPreferences("appmarketpreferences",
        Context.MODE_PRIVATE);
  }

  public static void putLong(String key, long value) {
    // Each setter opens its own editor and commits it synchronously.
    prefs.edit().putLong(key, value).commit();
  }

  /**
   * The value is unboxed, so a null Boolean throws; the same holds for a null Integer in
   * putInteger.
   */
  public static void putBoxedBoolean(String key, Boolean value) {
    prefs.edit().putBoolean(key, value).commit();
  }

  public static void putInteger(String key, Integer value) {
    prefs.edit().putInt(key, value).commit();
  }

  public static void putString(String key, String value) {
    prefs.edit().putString(key, value).commit();
  }

  public static int getInt(String key) {
    // A missing key reads as 0, 0, "" or false in these four getters.
    return prefs.getInt(key, 0);
  }

  public static long getLong(String key) {
    return prefs.getLong(key, 0);
  }

  public static String getString(String key) {
    return prefs.getString(key, "");
  }

  public static boolean getBoolean(String key) {
    return prefs.getBoolean(key, false);
  }

  public static void putBoolean(String key, boolean value) {
    prefs.edit().putBoolean(key, value).commit();
  }

  /**
   * Returns true when the last report was today and less than two hours ago, or was today with a
   * stored count of 2 or more; otherwise it returns false. A new day resets ac_report_count to 0.
   * Example: last report at 09:00 and now 10:30 the same day gives 1.5 h < 2 h, so true. At 12:00
   * with a count of 1 it gives false. On the next day the count resets and the result is false.
   */
  public static boolean canReportAc() {
    long lastReportTime = getLong("ac_report_time");
    long nowTime = System.currentTimeMillis();

    // The locale only changes week rules. Day, month and year come from the device's default time
    // zone.
    Calendar nowCal = Calendar.getInstance(Locale.CHINESE);
    nowCal.setTimeInMillis(nowTime);

    Calendar lastCal = Calendar.getInstance(Locale.CHINESE);
    lastCal.setTimeInMillis(lastReportTime);

    if ((nowCal.get(Calendar.DATE) == lastCal.get(Calendar.DATE))
        && (nowCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
        && (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR))) {
      // 7200000 ms is two hours; abs also covers a stored time later than now.
      if (Math.abs(nowTime - lastReportTime) < 7200000L)
        return true;
      return getLong("ac_report_count") >= 2L;
    }

    putLong("ac_report_count", 0L);
    return false;
  }

  /**
   * Pairs with canReportAc: it stamps the time and raises the daily count that canReportAc reads.
   */
  public static void recordAcReport() {
    putLong("ac_report_time", System.currentTimeMillis());
    putLong("ac_report_count", getLong("ac_report_count") + 1L);
  }

  public static void markShortCutUpdate() {
    putLong("shortCutUpdateTime", System.currentTimeMillis());
  }

  public static long getPopTime() {
    return getLong("pop_time");
  }

  public static void setPopTime(long paramLong) {
    putLong("pop_time", paramLong);
  }

  public static boolean hasShortCutUpdate() {
    // True once markShortCutUpdate has run at least once.
    return getLong("shortCutUpdateTime") > 0L;
  }

  public static void toggleImgDisplay() {
    // With no stored entry isImgDisplay reads true, so the first toggle stores false.
    putBoxedBoolean("img_display", Boolean.valueOf(!isImgDisplay()));
  }

  public static boolean isImgDisplay() {
    return prefs.getBoolean("img_display", true);
  }

  public static void addCutDownFlow(long flow) {
    // Adds to the stored total rather than replacing it; the read and the write are separate
    // steps.
    putLong("cut_down_flow", getLong("cut_down_flow") + flow);
  }

  public static long getCutDownFlow() {
    return getLong("cut_down_flow");
  }

  public static void setHomeSelfUpdateTime(long time) {
    putLong("home_self_update_time", time);
  }

  public static boolean isHomeSelfUpdateToday() {
    long lastUpdateTime = prefs.getLong("home_self_update_time", 0L);
    long nowTime = System.currentTimeMillis();

    Calendar nowCal = Calendar.getInstance(Locale.CHINESE);
    nowCal.setTimeInMillis(nowTime);

    Calendar lastCal = Calendar.getInstance(Locale.CHINESE);
    lastCal.setTimeInMillis(lastUpdateTime);

    return (nowCal.get(Calendar.DATE) == lastCal.get(Calendar.DATE))
        && (nowCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
        && (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR));
  }

  public static void setTimeSelfUpdateTime(long time) {
    putLong("time_self_update_time", time);
  }

  /**
   * Returns true at most once per calendar day. The stamp is overwritten on every call, so a
   * second call on the same day sees today's time and returns false. The very first call compares
   * against time 0 and so returns true.
   */
  public static boolean isPopRootTipsDue() {
    long lastTipsTime = getLong("pop_root_tips");

    Calendar nowCal = Calendar.getInstance(Locale.CHINESE);
    nowCal.setTimeInMillis(System.currentTimeMillis());

    Calendar lastCal = Calendar.getInstance(Locale.CHINESE);
    lastCal.setTimeInMillis(lastTipsTime);

    boolean result = false;
    if ((nowCal.get(Calendar.DATE) == lastCal.get(Calendar.DATE))
        && (nowCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
        && (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR))) {
      result = false;
    } else {
      result = true;
    }

    putLong("pop_root_tips", System.currentTimeMillis());
    return result;
  }

  /**
   * Follows the same once-per-day rule as isPopRootTipsDue, using the one-key tips key.
   */
  public static boolean isPopRootTipsOnekeyDue() {
    long lastTipsTime = getLong("pop_root_tips_onekey");

    Calendar nowCal = Calendar.getInstance(Locale.CHINESE);
    nowCal.setTimeInMillis(System.currentTimeMillis());

    Calendar lastCal = Calendar.getInstance(Locale.CHINESE);
    lastCal.setTimeInMillis(lastTipsTime);

    putLong("pop_root_tips_onekey", System.currentTimeMillis());
    boolean result = false;
    if ((nowCal.get(Calendar.DATE) == lastCal.get(Calendar.DATE))
        && (nowCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
        && (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR))) {
      result = false;
    } else {
      result = true;
      putLong("pop_root_tips_onekey", System.currentTimeMillis());
    }
    return result;
  }

  /**
   * Follows the same once-per-day rule, using the auto-uninstall tips key.
   */
  public static boolean isPopAutoUninstallTipsDue() {
    long lastTipsTime = getLong("pop_auto_uninstall_tips");

    Calendar nowCal = Calendar.getInstance(Locale.CHINESE);
    nowCal.setTimeInMillis(System.currentTimeMillis());

    Calendar lastCal = Calendar.getInstance(Locale.CHINESE);
    lastCal.setTimeInMillis(lastTipsTime);

    putLong("pop_auto_uninstall_tips", System.currentTimeMillis());
    boolean result = false;
    if ((nowCal.get(Calendar.DATE) == lastCal.get(Calendar.DATE))
        && (nowCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
        && (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR))) {
      result = false;
    } else {
      result = true;
      putLong("pop_auto_uninstall_tips", System.currentTimeMillis());
    }
    return result;
  }

  /**
   * Follows the same once-per-day rule, using the batch auto-uninstall tips key.
   */
  public static boolean isPopAutoUninstallBatchTipsDue() {
    long lastTipsTime = getLong("pop_auto_uninstall_tips_batch");

    Calendar nowCal = Calendar.getInstance(Locale.CHINESE);
    nowCal.setTimeInMillis(System.currentTimeMillis());

    Calendar lastCal = Calendar.getInstance(Locale.CHINESE);
    lastCal.setTimeInMillis(lastTipsTime);

    putLong("pop_auto_uninstall_tips_batch", System.currentTimeMillis());
    boolean result = false;
    if ((nowCal.get(Calendar.DATE) == lastCal.get(Calendar.DATE))
        && (nowCal.get(Calendar.MONTH) == lastCal.get(Calendar.MONTH))
        && (nowCal.get(Calendar.YEAR) == lastCal.get(Calendar.YEAR))) {
      result = false;
    } else {
      result = true;
      putLong("pop_auto_uninstall_tips_batch", System.currentTimeMillis());
    }
    return result;
  }

  public static void setGetRoot(boolean get) {
    putBoxedBoolean("get_root", Boolean.valueOf(get));
  }

  public static boolean isGetRoot() {
    return getBoolean("get_root");
  }

  public static void setDeleteApkAfterSetup(boolean delete) {
    putBoxedBoolean("delete_apk_after_setup", Boolean.valueOf(delete));
  }

  public static boolean isDeleteApkAfterSetup() {
    return prefs.getBoolean("delete_apk_after_setup", true);
  }

  /**
   * Takes megabytes and stores bytes, and ignores values of 20 or less. Example: 30 is stored as
   * 1024 * 30 * 1024 = 31457280.
   */
  public static void setMaxPatchSizeMb(int maxPatchSize) {
    if ((maxPatchSize > 20) && (maxPatchSize != getMaxPatchSize())) {
      putLong("maxPatchSize", 1024 * maxPatchSize * 1024);
    }
  }

  public static long getMaxPatchSize() {
    // Stored values of 20 or less, including the 0 read for a missing key, fall back to 20971520
    // bytes (20 * 1024 * 1024).
    if (getLong("maxPatchSize") <= 20L) {
      return 20971520L;
    }
    return getLong("maxPatchSize");
  }

  public static void setPushNotification(boolean isPush) {
    if (prefs != null) {
      prefs.edit().putBoolean("ispushnotification", isPush).commit();
    }
  }

  public static boolean isPushNotification() {
    // Defaults to true once prefs exists, and returns false while prefs is still uninitialised.
    return prefs != null ? prefs.getBoolean("ispushnotification", true) : false;
  }

  public static void setDisplayShortCutNum(boolean isDisplayShortCutNum) {
    if (prefs != null) {
      prefs.edit().putBoolean("displayShortCutNum", isDisplayShortCutNum).commit();
    }
  }

  public static boolean isDisplayShortCutNum() {
    return prefs != null ? prefs.getBoolean("displayShortCutNum", true) : false;
  }

  public static int getWinningRecordNum() {
    // Returns -1 while prefs is uninitialised, which differs from the stored default of 0.
    return prefs != null ? prefs.getInt("winningrecordnum", 0) : -1;
  }

  public static void setWinningRecordNum(int winningRecordNum) {
    if (prefs != null) {
      prefs.edit().putInt("winningrecordnum", winningRecordNum).commit();
    }
  }

  public static long getSpoilEndTime() {
    return prefs != null ? prefs.getLong("spoilendtime", 0L) : 0L;
  }

  public static void setSpoilEndTime(long time) {
    if (prefs != null) {
      prefs.edit().putLong("spoilendtime", time).commit();
    }
  }

  public static String getSpoilTitle() {
    String title = "";
    title = prefs != null ? prefs.getString("spoiltitle", "") : "";
    return title;
  }

  public static void setSpoilTitle(String title) {
    // HTML markup is reduced to its plain text before storing; a null title is passed on
    // unchanged.
    if (title != null) {
      title = Html.fromHtml(title).toString();
    }
    if (prefs != null) {
      prefs.edit().putString("spoiltitle", title).commit();
    }
  }

  public static boolean isNeedShowDialogs() {
    return prefs != null ? prefs.getBoolean("needshowdialogs", false) : false;
  }

  public static void setNeedShowDialogs(boolean need) {
    if (prefs != null) {
      prefs.edit().putBoolean("needshowdialogs", need).commit();
    }
  }

  /**
   * Returns true for source 1 and false for source 2. With no stored choice (0 or any other
   * value), it draws once with nextInt(100). A draw below 80 picks source 2 (false); anything else
   * picks source 1 (true). The choice is stored, so later calls repeat it. Example: a draw of 85
   * stores 1 and returns true.
   */
  public static boolean pickDataSource() {
    boolean usePopData = true;
    switch (getInt("data_source")) {
      case 1:
        break;
      case 2:
        usePopData = false;
        break;
      default:
        // first run: pick a source at random (80% for source 2) and remember it
        int dstValue = new Random().nextInt(100);
        if (dstValue < 80) {
          usePopData = false;
          AppMarketPrefs.putInteger("data_source", 2);
        } else {
          AppMarketPrefs.putInteger("data_source", 1);
        }
        break;
    }
    return usePopData;
  }

  public static boolean isPushShowDialogs() {
    return prefs != null ? prefs.getBoolean("pushshowdialogs", true) : false;
  }

  public static void setPushShowDialogs(boolean show) {
    if (prefs != null) {
      prefs.edit().putBoolean("pushshowdialogs", show).commit();
    }
  }

  public static boolean isMainVersionChanged(long version) {
    // A missing mainversion reads as 0, so a version of 0 counts as unchanged.
    return getLong("mainversion") != version;
  }

  public static void setMainVersion(long version) {
    putLong("mainversion", version);
  }

  public static boolean isFirstAppGuide() {
    // Defaults to false; only markFirstAppGuideShown sets it to true.
    return prefs != null ? prefs.getBoolean("firstappguide", false) : false;
  }

  public static void markFirstAppGuideShown() {
    if (prefs != null) {
      prefs.edit().putBoolean("firstappguide", true).commit();
    }
  }

  public static void setUseBackupApkPath(boolean isUse) {
    if (prefs != null) {
      prefs.edit().putBoolean("isUseBackupApkPath", isUse).commit();
    }
  }

  public static boolean isUseBackupApkPath() {
    return getBoolean("isUseBackupApkPath");
  }

  public static int getBackDirIndex() {
    return getInt("backDirIndex");
  }

  /**
   * Increments only when prefs is set. StorageFiles.getPushIdFilePath uses this index to pick the
   * push-id folder.
   */
  public static void incrementBackDirIndex() {
    int backDirIndex = 0;
    if (prefs != null) {
      backDirIndex = getInt("backDirIndex") + 1;
      prefs.edit().putInt("backDirIndex", backDirIndex).commit();
    }
  }

  public static void markLastSubmitCacheTime() {
    if (prefs != null) {
      prefs.edit().putLong("lastSubmitCacheTime", System.currentTimeMillis()).commit();
    }
  }

  public static long getLastSubmitCacheTime() {
    return getLong("lastSubmitCacheTime");
  }

  /** Set when the self-update offer should not come back for a non-forced version. */
  public static final String IS_SELF_COMPONENT_UPDATE_ALWAYS_SHOW = "is_self_component_update_always_show";
  /** Whether running downloads show their notification (the exit dialog's check box). */
  public static final String NOTIFICATION_DOWNLOADING = "notification_downloading";

  public static long getHomeSelfUpdateTime() {
    return getLong("home_self_update_time");
  }

  /** Minutes between two self-update offers on the main screen: one day. */
  public static int getUpdateInterval() {
    // 24 * 60 = 1440 minutes.
    return 24 * 60;
  }

  public static void setBoolean(String key, boolean value) {
    putBoolean(key, value);
  }

  public static boolean isAlwaysLoadImages() {
    // Alias of isImgDisplay, so toggleImgDisplay changes it too.
    return isImgDisplay();
  }
}
