/*
 * Keeps the app-upgrade module's saved state in one private SharedPreferences file and makes
 * timing decisions from it. init must run with a non-null Context first. Until then every write is
 * dropped and every read returns its default: empty string, 0, false, or true for the notify flag.
 * Typed put/get helpers wrap the file. The named methods built on them store timestamps and
 * counters under fixed keys and compare them with the clock, by calendar day or by fixed evening
 * windows. getNextTimeWakeup and calculateRandTime together pick a randomized wake-up time inside
 * half-hour slots between 18:30 and 22:30.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Random;

class AppUpgradePrefs {

    /**
     * File name passed to getSharedPreferences; every key constant below names an entry inside
     * this one file, and the non-private ones can also be passed to the generic put/get helpers
     * from within the package.
     */
    public static final String app_upgrade_preference = "app_upgrade_preference";
    /**
     * Static and shared by every method; it stays null until init gets a non-null Context, and
     * each accessor checks it, so earlier calls are no-ops or return defaults.
     */
    private static SharedPreferences appUpgradePrefs = null;

    public static final String updAppTime = "update_app_time";
    private static final String updAppCount = "update_app_count";
    private static final String singleAppRecommendTime = "singleAppRecommendTime";
    public static final String is_Send_Sys_App = "report_sys_app";
    private static final String upgradeAppListPCA = "upgradeAppListPCA";
    private static final String upgradeSuperAppPCA = "upgradeSuperAppPCA";
    public static final String isNotifyUpdateApp = "isNotifyUpdateApp";
    private static final String lastClickUpdAllAppTime = "lastClickUpdAllAppTime";

    /**
     * 初始化
     **/
    public static void init(Context context) {
        if (context != null) {
            if (null == appUpgradePrefs) {
                // Only the first non-null context is used; later calls keep the existing instance.
                appUpgradePrefs = context.getSharedPreferences(app_upgrade_preference, Context.MODE_PRIVATE);
            }
        }
    }

    public static void putLong(String keyString, long object) {
        // commit writes synchronously and its boolean result is ignored, so a failed write leaves
        // the old value with no signal to the caller.
        if (null != appUpgradePrefs)
            appUpgradePrefs.edit().putLong(keyString, object).commit();
    }

    public static void putBoolean(String keyString, Boolean object) {
        if (null != appUpgradePrefs)
            appUpgradePrefs.edit().putBoolean(keyString, object).commit();
    }

    public static void putInt(String keyString, Integer object) {
        if (null != appUpgradePrefs)
            appUpgradePrefs.edit().putInt(keyString, object).commit();
    }

    public static void putString(String keyString, String object) {
        if (null != appUpgradePrefs)
            appUpgradePrefs.edit().putString(keyString, object).commit();
    }

    public static String getString(String keyString) {
        if (null == appUpgradePrefs) {
            return "";
        }
        return appUpgradePrefs.getString(keyString, "");
    }

    /**
     * 0 is returned both before init and when the key is absent, so a missing entry and a stored 0
     * look the same to callers.
     */
    public static int getInt(String keyString) {
        if (null != appUpgradePrefs)
            return appUpgradePrefs.getInt(keyString, 0);
        return 0;
    }

    public static long getLong(String keyString) {
        if (null != appUpgradePrefs)
            return appUpgradePrefs.getLong(keyString, 0L);
        return 0L;
    }

    public static boolean getBoolean(String keyString) {
        if (null != appUpgradePrefs)
            return appUpgradePrefs.getBoolean(keyString, false);
        return false;
    }

    public static void setBoolean(String keyString, boolean value) {
        if (null != appUpgradePrefs) {
            appUpgradePrefs.edit().putBoolean(keyString, value).commit();
        }
    }


    /**
     * 保存更新应用提示消息时间
     */
    public static void setUpdAppTime() {
        putLong(updAppTime, System.currentTimeMillis());
    }

    public static long getUpdAppTime() {
        return getLong(updAppTime);
    }

    /**
     * 判断两次更新应用提示消息时间间隔是否大于指定时长
     */
    public static boolean isUpdAppMoreThanTime(double hour) {
        // With nothing stored, LastTime is 0, so the gap spans the whole epoch and the method
        // returns true.
        long LastTime = getLong(updAppTime);
        long NowTime = System.currentTimeMillis();
        // Converts hours to milliseconds and truncates the fraction: hour 1.5 gives 1.5 *
        // 3,600,000 = 5,400,000.
        int hour_ms = (int) (hour * 60 * 60 * 1000);
        // Math.abs makes a stored time in the future count by its distance as well.
        if (Math.abs(NowTime - LastTime) >= hour_ms) {
            return true;
        }
        return false;
    }

    /**
     * 更新更新应用提示消息次数
     */
    public static void setUpdAppCount() {
        // A missing key reads as 0, so the first call stores 1.
        int count = getInt(updAppCount);
        putInt(updAppCount, ++count);
    }

    /**
     * 获取更新应用提示消息次数
     */
    public static int getUpdAppCount() {
        return getInt(updAppCount);
    }

    public static void clearUpdAppCount() {
        /**
         *非同一天,清空更新次数
         *
         */
        long lastTime = getLong(updAppTime);
        long curTime = System.currentTimeMillis();
        // lastn holds the current time and curCal the stored one; only day, month and year are
        // compared, in the device's default time zone.
        Calendar lastn = Calendar.getInstance(java.util.Locale.CHINESE);
        lastn.setTimeInMillis(curTime);
        Calendar curCal = Calendar.getInstance(java.util.Locale.CHINESE);
        curCal.setTimeInMillis(lastTime);
        if (!(lastn.get(Calendar.DAY_OF_MONTH) == curCal.get(Calendar.DAY_OF_MONTH)
                && lastn.get(Calendar.MONTH) == curCal.get(Calendar.MONTH)
                && lastn.get(Calendar.YEAR) == curCal.get(Calendar.YEAR))) {
            // A never-set timestamp of 0 falls on a day long past, so the count is also reset in
            // that case.
            putInt(updAppCount, 0);
        }
    }

    public static void setLastClickUpdAllAppTime() {
        putLong(lastClickUpdAllAppTime, System.currentTimeMillis());
    }

    public static int getDaysFromLastClickUpdAllAppTime() {
        long lastTime = getLong(lastClickUpdAllAppTime);
        // A missing timestamp counts as the first visit: now is stored and 0 is returned, so
        // counting starts from this call.
        if (lastTime <= 0l) {
            setLastClickUpdAllAppTime();
            return 0;
        }
        long curTime = System.currentTimeMillis();
        long per_day = 24 * 60 * 60 * 1000l;
        // Whole 24-hour periods, truncated: 3.5 days (302,400,000 ms) gives 3.
        return (int) (Math.abs(curTime - lastTime) / per_day);
    }

    /**
     * 切换是否提示更新应用
     */
    public static void setIsNotifyUpdateApp() {
        // Toggles the flag by storing the negation of the current value; since the flag reads true
        // when unset, the first call stores false.
        putBoolean(isNotifyUpdateApp, !getIsNotifyUpdateApp());
    }

    /**
     * 通知栏是否有更新应用,true有，false关闭
     */
    public static boolean getIsNotifyUpdateApp() {
        if (null != appUpgradePrefs) {
            return appUpgradePrefs.getBoolean(isNotifyUpdateApp, true);
        }
        return true;
    }

    /**
     * 是否今天更新过应用
     */
    public static boolean isUpdAppToday() {
        boolean value = false;
        long LastTime = getUpdAppTime();
        Calendar lastUpdCal = Calendar.getInstance(java.util.Locale.CHINESE);
        lastUpdCal.setTimeInMillis(LastTime);
        long NowTime = System.currentTimeMillis();
        Calendar calendarStart = Calendar.getInstance(java.util.Locale.CHINESE);
        calendarStart.setTimeInMillis(NowTime);
        calendarStart.set(Calendar.HOUR_OF_DAY, 18);
        calendarStart.set(Calendar.MINUTE, 30);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);

        Calendar calendarEnd = Calendar.getInstance(java.util.Locale.CHINESE);
        calendarEnd.setTimeInMillis(NowTime);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 22);
        calendarEnd.set(Calendar.MINUTE, 30);
        calendarEnd.set(Calendar.SECOND, 0);
        calendarEnd.set(Calendar.MILLISECOND, 0);

        // True when the last stored time lies between 18:00 and 23:00 of the current day, which is
        // the 18:30 and 22:30 marks widened by 30 minutes on each side; any time outside that
        // window, including on another day, gives false.
        if (LastTime >= (calendarStart.getTimeInMillis() - 30 * 60 * 1000)
                && LastTime <= (calendarEnd.getTimeInMillis() + 30 * 60 * 1000)) {
            value = true;
        }
        return value;
    }

    /**
     * 获取下次唤醒时间
     */
    public static long getNextTimeWakeup(boolean sameDay) {
        // -1 means no slot is left for today; it is returned only when sameDay is set and now
        // falls between 22:00 and 22:30.
        long nextTime = -1l;
        long today = System.currentTimeMillis();
        int splitNum = 0;
        if (sameDay) {
            /** 当天  **/
            Calendar calendarStart = Calendar.getInstance(java.util.Locale.CHINESE);
            calendarStart.setTimeInMillis(today);
            calendarStart.set(Calendar.HOUR_OF_DAY, 18);
            calendarStart.set(Calendar.MINUTE, 30);
            calendarStart.set(Calendar.SECOND, 0);
            calendarStart.set(Calendar.MILLISECOND, 0);

            Calendar calendarEnd = Calendar.getInstance(java.util.Locale.CHINESE);
            calendarEnd.setTimeInMillis(today);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 22);
            calendarEnd.set(Calendar.MINUTE, 30);
            calendarEnd.set(Calendar.SECOND, 0);
            calendarEnd.set(Calendar.MILLISECOND, 0);

            long timeMillis = 0l;

            /** 18:30 - 22:30  **/
            if (today >= calendarStart.getTimeInMillis() && today < calendarEnd.getTimeInMillis()) {
                // Counts started half-hour slots since 18:30: at 19:10, 40 minutes / 30 = 1, plus
                // 1 gives num 2.
                int num = (int) ((today - calendarStart.getTimeInMillis()) / (30 * 60 * 1000l)) + 1;

                /** 18:30 - 20:00 **/
                if (num <= 3) {
                    timeMillis = 90;
                    splitNum = 2;
                    /** 20:00 - 21:00 **/
                } else if (num <= 5) {
                    timeMillis = 150;
                    splitNum = 2;
                    /** 21:00 - 22:00 **/
                } else if (num <= 7) {
                    timeMillis = 210;
                    splitNum = 1;
                } else {
                    /** 明天 **/
                    return -1;
                }

                timeMillis = calendarStart.getTimeInMillis() + (timeMillis * 60 * 1000l);
            } else if (today < calendarStart.getTimeInMillis()) {
                /** 18:30以前 **/
                timeMillis = calendarStart.getTimeInMillis();
                splitNum = 3;
            } else {
                /** 22:30 以后  明天18:30 ~ 20:00  **/
                calendarStart.set(Calendar.DAY_OF_MONTH, calendarStart.get(Calendar.DAY_OF_MONTH) + 1);
                timeMillis = calendarStart.getTimeInMillis();
                splitNum = 3;
            }
            nextTime = calculateRandTime(timeMillis, splitNum);
        } else {
            /** 明天 18:30 ~ 20:00 间隔半个小时 **/
            Calendar calendarTemp = Calendar.getInstance(java.util.Locale.CHINESE);
            calendarTemp.setTimeInMillis(today);
            calendarTemp.set(Calendar.HOUR_OF_DAY, 18);
            calendarTemp.set(Calendar.MINUTE, 30);
            calendarTemp.set(Calendar.SECOND, 0);
            calendarTemp.set(Calendar.MILLISECOND, 0);
            calendarTemp.set(Calendar.DAY_OF_MONTH, calendarTemp.get(Calendar.DAY_OF_MONTH) + 1);
            splitNum = 3;
            nextTime = calculateRandTime(calendarTemp.getTimeInMillis(), splitNum);
        }
        return nextTime;
    }

    /**
     * 计算随机时间
     */
    private static long calculateRandTime(long timeMillis, int splitNum) {
        // Fallback jitter values: 24 minutes if an Exception is swallowed, 15 minutes if nextInt
        // is not found at run time.
        long randMS = 24 * 60 * 1000l;
        try {
            Random rand = new Random();
            // nextInt yields 0 to 1,799,999 ms, which is less than one half-hour slot.
            randMS = rand.nextInt(1000 * 30 * 60);
        } catch (Exception e) {
        } catch (NoSuchMethodError err) {
            /** 15 分钟 **/
            randMS = 15 * 60 * 1000l;
        }

        // The clamp keeps the jitter within 1 to 1,799,999 ms, so the result falls strictly inside
        // its slot and never on a slot boundary.
        if (randMS <= 0) {
            randMS = 1;
        } else if (randMS >= (1000 * 30 * 60)) {
            randMS = (1000 * 30 * 60) - 1;
        }

        if (splitNum <= 0) {
            return -1l;
        } else {
            Random rand = new Random();
            int num = rand.nextInt(splitNum);
            // Picks one of splitNum slots. For example, with timeMillis at 18:30, splitNum 3, num
            // 2 and randMS 600,000, the result is 18:30 + 60 min + 10 min = 19:40.
            return timeMillis + (num * 1000 * 30 * 60) + randMS;
        }
    }

    public static void setSingleAppRecommendTime() {

        AppUpgradePrefs.putLong(singleAppRecommendTime, System.currentTimeMillis());

    }

    /**
     * @return 是否今天展示过单点应用加速推荐窗口
     */
    public static boolean isSingleAppRecommendToday() {
        long today = System.currentTimeMillis();
        Calendar todayCal = Calendar.getInstance(java.util.Locale.CHINESE);
        todayCal.setTimeInMillis(today);

        long singleAppRecommendTime = AppUpgradePrefs.getLong(AppUpgradePrefs.singleAppRecommendTime);
        Calendar singleAppRecommendCal = Calendar.getInstance(java.util.Locale.CHINESE);
        singleAppRecommendCal.setTimeInMillis(singleAppRecommendTime);

        // The stored time is compared by day, month and year in the default time zone; with
        // nothing stored, timestamp 0 never matches today.
        if (todayCal.get(Calendar.DAY_OF_MONTH) == singleAppRecommendCal.get(Calendar.DAY_OF_MONTH)
                && todayCal.get(Calendar.MONTH) == singleAppRecommendCal.get(Calendar.MONTH)
                && todayCal.get(Calendar.YEAR) == singleAppRecommendCal.get(Calendar.YEAR)) {/** 为同一天 **/
            return true;
        }
        return false;
    }


    /**
     * 设置是否发送系统应用
     */
    public static void setSendSysApp(boolean status) {
        AppUpgradePrefs.putBoolean(is_Send_Sys_App, status);
    }

    public static boolean getSendSysApp() {
        // Returns false when the key is unset or before init.
        return AppUpgradePrefs.getBoolean(is_Send_Sys_App);
    }

    /**
     * 获取超级加速PCA手段
     *
     * @return 超加PCA手段
     */
    public static int getUpgradeSuperAppPCA() {
        return getInt(upgradeSuperAppPCA);
    }

    /**
     * 设置超级加速PCA手段
     *
     * @param pcaType 超加PCA手段
     */
    public static void setUpgradeSuperAppPCA(int pcaType) {
        putInt(upgradeSuperAppPCA, pcaType);
    }

    /**
     * 获取应用更新列表PCA手段
     *
     * @return 应用更新列表PCA手段
     */
    public static int getUpgradeAppListPCA() {
        return getInt(upgradeAppListPCA);
    }

    /**
     * 设置应用更新列表PCA手段
     *
     * @param pcaType 应用更新列表PCA手段
     */
    public static void setUpgradeAppListPCA(int pcaType) {
        putInt(upgradeAppListPCA, pcaType);
    }

}
