/*
 * Wraps one private SharedPreferences file in static typed put and get helpers, and uses it to
 * decide when to show a RAM speed-up alert. init must run first: until then the handle is null,
 * every put is ignored and every get returns its default. The notify flag and the last notify time
 * stored here feed isSendRamAlertNotify, which allows an alert once a new day has begun.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Locale;

public final class ExamPrefs {
    /**
     * Set once by init and shared by all methods.
     */
    private static SharedPreferences examComptPrefs = null;

    // 缓存key
    public static final String EXAM_COMPT_PREFERENCE = "exam_compt_preference" ;  
    public static final String RAM_NOTIFY_TIME_KEY = "ram_notify_time_key" ;	//消息提醒弹出时间
    public static final String SHOW_NOTIFY_KEY = "show_notify_key" ;

    public static void init(Context context) {
        // Later calls, or a null context, change nothing, so the time is stamped only on the first
        // init.
        if (context != null && examComptPrefs == null)
        {
            examComptPrefs = context.getSharedPreferences(
                    EXAM_COMPT_PREFERENCE, Context.MODE_PRIVATE);

            // save ram notify time
            saveRamNotifyTime();
        }
    }

    /**
     * store long.
     *
     * @param key key
     * @param value object
     */
    public static void putLong(String key, long value)
    {
        if (examComptPrefs != null)
        {
            // commit writes synchronously on the calling thread.
            examComptPrefs.edit().putLong(key, value).commit();
        }
    }
    
    /**
     * store boolean.
     *
     * @param key key
     * @param value object
     */
    public static void putBoolean(String key, Boolean value)
    {
        // A null Boolean throws on unboxing here.
        if (examComptPrefs != null)
        {
            examComptPrefs.edit().putBoolean(key, value).commit();
        }
    }
    
    /**
     * store Integer.
     *
     * @param key key
     * @param value object
     */
    public static void putInt(String key, Integer value)
    {
        if (examComptPrefs != null)
        {
            examComptPrefs.edit().putInt(key, value).commit();
        }
    }
    
    /**
     * store String.
     *
     * @param key key
     * @param value object
     */
    public static void putString(String key, String value)
    {
        if (examComptPrefs != null)
        {
            examComptPrefs.edit().putString(key, value).commit();
        }
    }
    
    /**
     * get String.
     *
     * @param key key
     */
    public static String getString(String key)
    {
        // Returns an empty string both for a missing key and before init.
        String value = "";
        if (examComptPrefs != null)
        {
            value = examComptPrefs.getString(key, "");
        }
        return value;
    }
    
    /**
     * get int.
     *
     * @param key key
     */
    public static int getInt(String key)
    {
        int value = 0;
        if (examComptPrefs != null)
        {
            value = examComptPrefs.getInt(key, 0);
        }
        return value;
    }
    
    /**
     * get long.
     *
     * @param key key
     */
    public static long getLong(String key)
    {
    	long value = 0;
        if (examComptPrefs != null)
        {
            value = examComptPrefs.getLong(key, 0);
        }
        return value;
    }
    
    /**
     * get boolean.
     *
     * @param key key
     */
    public static boolean getBoolean(String key)
    {
        boolean value = false;
        if (examComptPrefs != null)
        {
            value = examComptPrefs.getBoolean(key, false);
        }
        return value;
    }
    
    /**
     * set boolean.
     *
     * @param key key
     * @param value object
     */
    public static void setBoolean(String key, boolean value)
    {        
        if (examComptPrefs != null)
        {
            examComptPrefs.edit().putBoolean(key, value).commit();
        }
    }
    
    /**
     * save ram notify time
     */
    public static void saveRamNotifyTime() {
        putLong(RAM_NOTIFY_TIME_KEY, System.currentTimeMillis());
    }
    
    /**
     * 获取上次提醒时间
     * @return
     */
    public static long getRamNotifyTime() {
        return ExamPrefs.getLong(RAM_NOTIFY_TIME_KEY);
    }
    
    /**
     * set show notify
     */
    public static void setShowNotify(boolean value) {
    	putBoolean(SHOW_NOTIFY_KEY, value);
	}

    /**
     * Defaults to true for a missing key once initialised, but returns false before init.
     */
    public static boolean getShowNotify(){
    	boolean value = false;
    	if (examComptPrefs != null)
        {
            value = examComptPrefs.getBoolean(SHOW_NOTIFY_KEY, true);
        }
    	return value;
    }
    
    /*
     * 判断是否可以提示用户进行内存加速
     */
    public static boolean isSendRamAlertNotify(Context context) {
        // Returns true only when notifications are allowed, now lies strictly between 08:00:00 and
        // 23:59:59 today, and a stored time exists that is earlier than today's 08:00. Example:
        // stored yesterday at 22:00 and now 10:00 gives true; stored today at 09:00 gives false.
        boolean flag = false;
        long now = System.currentTimeMillis();
        // The calendar uses the default time zone; the locale does not shift the hours.
        Calendar goalHour = Calendar.getInstance(Locale.CHINESE);
        goalHour.setTimeInMillis(now);
        goalHour.set(Calendar.HOUR_OF_DAY, 8);
        goalHour.set(Calendar.MINUTE, 0);
        goalHour.set(Calendar.SECOND, 0);
        goalHour.set(Calendar.MILLISECOND, 0);

        Calendar goalHour2 = Calendar.getInstance(Locale.CHINESE);
        goalHour2.setTimeInMillis(now);
        goalHour2.set(Calendar.HOUR_OF_DAY, 23);
        goalHour2.set(Calendar.MINUTE, 59);
        goalHour2.set(Calendar.SECOND, 59);
        goalHour2.set(Calendar.MILLISECOND, 0);

        //是否允许
        boolean isShowSmartServiceAlert = ExamPrefs.getShowNotify();
        //在特定范围内提醒
        if(isShowSmartServiceAlert && now > goalHour.getTimeInMillis() && now < goalHour2.getTimeInMillis()) {
            //保存的时间大于零
            if (getRamNotifyTime() > 0) {
                //保存的时间小于今天8:00，表示到了新的一天，需要提醒用户
            	if (getRamNotifyTime() < goalHour.getTimeInMillis()) {
                    flag = true;
                }
            }
        }
        return flag;
    }

}
