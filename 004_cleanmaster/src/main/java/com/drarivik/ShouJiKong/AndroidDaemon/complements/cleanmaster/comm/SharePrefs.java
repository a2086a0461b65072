/*
 * Wraps one private SharedPreferences store in static getters and setters, and adds date
 * bookkeeping on top of it for two once-a-day tips and a history of exam times. init() must run
 * before any other method, because every accessor uses the static store, which stays null until
 * then. The exam history is one comma-separated string of millisecond timestamps under EXAM_TIME,
 * with at most one entry per calendar day and at most ten entries. putExamTime writes that string,
 * and getLastExamTime, getContinueDay and noExamDay parse it back. Every write uses commit(), so
 * each put blocks until the value is stored.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;

import java.util.Calendar;
import java.util.Locale;

public class SharePrefs {
	public static final String	app_market_preference	= "appmarketpreferences";
	/**
	 * Shared by every method here; it stays null until init() runs, and any earlier call throws
	 * NullPointerException.
	 */
	private static SharedPreferences appmarket = null;
	
	public static void init(){
		// Repeated calls do nothing once the store exists, so init() can be called from more than
		// one entry point.
		if(appmarket == null){
			appmarket = ComptApplication.mContext.getSharedPreferences(app_market_preference, Context.MODE_PRIVATE);
		}
	}
	
	/**
     * * 保存long型数据的函数
     * 
     * @param key
     * @param time
     *            对象中保存的数据格式为key-value
     * */
    public static void putLong(String key, long time) {
        // Each put opens its own editor and commits at once, so several puts in a row mean several
        // separate synchronous writes.
        appmarket.edit().putLong(key, time).commit();
    }

    /**
     * * 保存Boolean数据的函数
     * 
     * @param key
     * @param value
     *            对象中保存的数据格式为key-value
     * */
    public static void putBoolean(String key, Boolean value) {
        // The value is a boxed Boolean, so passing null throws NullPointerException when it is
        // unboxed.
        appmarket.edit().putBoolean(key, value).commit();
    }

    /**
     * * 保存int型数据的函数
     * 
     * @param key
     * @param value
     *            对象中保存的数据格式为key-value
     * */
    public static void putInt(String key, Integer value) {
        // A null Integer fails the same way when it is unboxed.
        appmarket.edit().putInt(key, value).commit();
    }

    /**
     * * 保存字符串的函数
     * 
     * @param key
     * @param value
     *            对象中保存的数据格式为key-value
     * */
    public static void putString(String key, String value) {
        appmarket.edit().putString(key, value).commit();
    }

    /**
     * * 获取保存字符串的方法
     * 
     * @param key
     * @return 返回你要查询的key-value值
     * */
    public static String getString(String key) {
        // A missing key gives "", which the exam-time readers below treat as "no record".
        return appmarket.getString(key, "");
    }

    /**
     * * 获取保存整型的方法
     * 
     * @param key
     * @return 返回你要查询的key-value值
     * */
    public static int getInt(String key) {
        // A missing key and a stored 0 both come back as 0.
        return appmarket.getInt(key, 0);
    }

    /**
     * * 获取保存long型的方法
     * 
     * @param key
     * @return 返回你要查询的key-value值
     * */
    public static long getLong(String key) {
        // A missing key gives 0, which the tip checks below read as the epoch day.
        return appmarket.getLong(key, 0);
    }

    /**
     * * 获取保存Boolean的方法
     * 
     * @param key
     * @return 返回你要查询的key-value值
     * */
    public static boolean getBoolean(String key) {
        return appmarket.getBoolean(key, false);
    }
    
    /**
     * Same write as putBoolean, but the primitive parameter cannot be null.
     */
    public static void setBoolean(String key, boolean value) {
        appmarket.edit().putBoolean(key, value).commit();
    }
	
    
    public static final String popAutoInstallTipsOnekey	= "pop_root_tips_onekey";
	/**对于自动升级的提示，一天只提示一次*/
	public static boolean getPopAutoInstallTipsOnekey(){
		// A key that was never saved gives 0, which falls on a different day from today, so the
		// first call ever returns true.
		final long t = getLong(popAutoInstallTipsOnekey);
		final Calendar temp = Calendar.getInstance(Locale.CHINESE);
        temp.setTimeInMillis(System.currentTimeMillis());
        final Calendar lastTime = Calendar.getInstance(Locale.CHINESE);
        lastTime.setTimeInMillis(t);
        // The stored time moves to "now" on every call, whether or not the tip is shown, so each
        // call compares against the previous call's time.
        savePopAutoInstallTipsOnekey(System.currentTimeMillis());
        boolean flag = false;
        // The dates are compared by field, not by elapsed time: 23:59 on one day and 00:01 on the
        // next are two minutes apart but still count as different days, so the result is true.
        if(temp.get(Calendar.DAY_OF_MONTH)==lastTime.get(Calendar.DAY_OF_MONTH) &&
            	temp.get(Calendar.MONTH)==lastTime.get(Calendar.MONTH) &&
            	temp.get(Calendar.YEAR)==lastTime.get(Calendar.YEAR)){
            flag = false;
        }else{
            savePopAutoInstallTipsOnekey(System.currentTimeMillis());
            flag = true;
        }
        return flag;
	}
	
	private static void savePopAutoInstallTipsOnekey(long time){
		putLong(popAutoInstallTipsOnekey, time);
	}
	
	public static final String	img_display_key	= "img_display";
    public static boolean getDisplay_img(){
        // If the key was never written, the default is true.
        return appmarket.getBoolean(img_display_key, true);
    }
    
    
    public static final String popAutoUnintallTips = "pop_auto_uninstall_tips";
	/**对于自动卸载的提示，一天只提示一次*/
	public static boolean getPopAutoUninstallTips(){
		// Same once-per-calendar-day logic as getPopAutoInstallTipsOnekey, but kept under its own
		// key, so each tip is limited separately.
		final long t = getLong(popAutoUnintallTips);
        final Calendar temp = Calendar.getInstance(Locale.CHINESE);
        temp.setTimeInMillis(System.currentTimeMillis());
        final Calendar lastTime = Calendar.getInstance(Locale.CHINESE);
        lastTime.setTimeInMillis(t);
        savePopUnAutoUninstallTips(System.currentTimeMillis());
        boolean flag = false;
        if(temp.get(Calendar.DAY_OF_MONTH)==lastTime.get(Calendar.DAY_OF_MONTH) &&
            	temp.get(Calendar.MONTH)==lastTime.get(Calendar.MONTH) &&
            	temp.get(Calendar.YEAR)==lastTime.get(Calendar.YEAR)){
            flag = false;
        }else{
            savePopUnAutoUninstallTips(System.currentTimeMillis());
            flag = true;
        }
        return flag;
	}
	
	private static void savePopUnAutoUninstallTips(long time){
		putLong(popAutoUnintallTips, time);
	}
	
    //体检保存的时间格式为:time1,time2,...,curTime（最多10个）
    public static final String EXAM_TIME		= "exam_time";
    //保存体检后的分数
    public static final String EXAM_SCORE 	= "exam_score";
    //体检的榜单列表的index
    public static final String examRecListStartIndex = "exam_rec_list_start_index";
    public static final String EXAM			= "exam";
    //APP安装时间
    public static final String Installed_Day = "fisrt_install_day";
    public static final String OneDayClick = "one_day_click";
    
    public static int getExamRecListStartIndex(){
    	return getInt(examRecListStartIndex);
    }
    
    public static void setExamRecListStartIndex(int currentCount){
    	putInt(examRecListStartIndex, currentCount);
    }
    
    public static void putExamTime(){
    	long curTime = System.currentTimeMillis();
    	String extamTimeStr = getString(EXAM_TIME);
    	// The first record is stored as a single timestamp with no comma.
    	if(TextUtils.isEmpty(extamTimeStr))
    		putString(EXAM_TIME, String.valueOf(curTime));
    	else{
    		String str = extamTimeStr;
    		long lastTime;
    		if(extamTimeStr.contains(",")){
    			String[] lastStrNum = extamTimeStr.split(",");
        		if(lastStrNum != null && lastStrNum.length > 0){
        			lastTime = Long.valueOf(lastStrNum[lastStrNum.length-1]);
        			// If the clock reads earlier than the last entry, str keeps the old string and
        			// it is written back unchanged.
        			if(curTime > lastTime){ //保证时间的递增性,即lastTime>curTime失败
	        			// A second exam on the same day replaces that day's entry, so each day
	        			// keeps only its latest time.
	        			if(isSameDay(lastTime, curTime))
	        				lastStrNum[lastStrNum.length-1] = String.valueOf(curTime);
	        			else{
	        				// A new day grows the array by one slot and puts the current time at
	        				// the end.
	        				String[] newLastStrNum = new String[lastStrNum.length+1];
	        				System.arraycopy(lastStrNum, 0, newLastStrNum, 0, lastStrNum.length);
	        				newLastStrNum[newLastStrNum.length-1] = String.valueOf(curTime);
	        				lastStrNum = newLastStrNum;
	        			}
        			
	        			StringBuilder builder = new StringBuilder();
	        			int length = 0;
	        			// Only the newest ten are kept: with 11 entries, length is 1 and index 0
	        			// is dropped.
	        			if(lastStrNum.length>10){
	        				length = lastStrNum.length-10;
	        			}
	        			for(int i=length;i<lastStrNum.length;i++){
	                        builder.append(lastStrNum[i]).append(",");
	                    }
	        			// Removes the trailing comma that the loop leaves after the last entry.
	        			if (builder.length() > 0) {
	        				builder.deleteCharAt(builder.length() - 1);
	        				str = builder.toString();
	        			}
        			}
        		}
    		}else{
    			// Long.valueOf throws NumberFormatException if the stored text is not a number.
    			lastTime = Long.valueOf(extamTimeStr);
    			if(curTime>lastTime){
	    			if (isSameDay(lastTime, curTime))
	    				str = String.valueOf(curTime);
	    			else
	    				str += ("," + curTime);
    			}
    		}
    		putString(EXAM_TIME, str);
    	}
    }
    
    /**
     * Returns the newest timestamp, or 0 when no exam has been recorded.
     */
    public static long getLastExamTime(){
    	long time = 0;
    	String extamTimeStr = getString(EXAM_TIME);
    	if(!TextUtils.isEmpty(extamTimeStr)&&extamTimeStr.contains(",")){
    		String[] lastStrNum = extamTimeStr.split(",");
    		if(lastStrNum != null && lastStrNum.length > 0)
    			time = Long.valueOf(lastStrNum[lastStrNum.length-1]);
    	}else if(!TextUtils.isEmpty(extamTimeStr))
    		time = Long.valueOf(extamTimeStr);
    	return time;
    }
    
    public static final String LastExamTime = "last_exam_time";
    
    public static final String RUN_STAT_START_TIME = "run_stat_start_time";
    
    public static int getExamScoreInPrefs(){
    	return getInt(EXAM_SCORE);
    }
    
    public static void putExamInPrefs(int examScore){
    	putInt(EXAM_SCORE, examScore);
    }
    
    /**
     * Counts backward from the end how many neighbouring entries fall on adjacent days. A single
     * entry or an empty record gives 0.
     */
    public static int getContinueDay() {
		String extamTimeStr = getString(EXAM_TIME);
		int day = 0;
		long curTime = System.currentTimeMillis();
		if(!TextUtils.isEmpty(extamTimeStr)&&extamTimeStr.contains(",")){
			String[] lastStrNum = extamTimeStr.split(",");
			if(lastStrNum!=null && lastStrNum.length>0){
				// The newest entry is replaced by the current time, so the streak is measured up
				// to today. Example: Mar 3, Mar 4, Mar 5, read on Mar 5, gives 2.
				lastStrNum[lastStrNum.length-1] = String.valueOf(curTime);
				int length = lastStrNum.length-1;
				while(length>0){
					// The loop stops at the first pair that is not one day apart, so a gap, a
					// same-month rule failure or a change of month ends the streak.
					if(isDifferOneDay(Long.valueOf(lastStrNum[length]), Long.valueOf(lastStrNum[length-1]))){
						day++;
					}else{
						break;
					}
					length--;
				}
			}
		}
		return day;
	}
    
    /**
     * Returns whole days since the newest exam time, or -1 when there is no record or the stored
     * time is not positive.
     */
    public static int noExamDay(){
    	long curTime = System.currentTimeMillis();
    	String extamTimeStr = getString(EXAM_TIME);
    	long time = -1;
    	if(!TextUtils.isEmpty(extamTimeStr)){
			if(extamTimeStr.contains(",")){
	    		String[] lastStrNum = extamTimeStr.split(",");
	    		if(lastStrNum != null && lastStrNum.length > 0)
	    			time = Long.valueOf(lastStrNum[lastStrNum.length-1]);
	    	}else{
	    		time = Long.valueOf(extamTimeStr);
	    	}
    		
    		if(time>0){
    			long differ = curTime-time;
    			// Divides by 86,400,000 ms per day and drops any remainder: a gap of 90,000,000 ms
    			// gives 1. If the current time is not after the stored time, the result is 0.
    			return differ>0?(int)(differ/(1000*60*60*24)):0;
    		}
    		else
    			return -1;
    	}else
    		return -1;
    }
    
    /**
     * Compares the calendar dates of both instants in the default time zone. The locale does not
     * change that zone.
     */
    public static boolean isSameDay(long l1, long l2) {
        Calendar temp = Calendar.getInstance(Locale.CHINESE);
        temp.setTimeInMillis(l1);
        Calendar lastTime = Calendar.getInstance(Locale.CHINESE);
        lastTime.setTimeInMillis(l2);
        if(temp.get(Calendar.DAY_OF_MONTH)==lastTime.get(Calendar.DAY_OF_MONTH) &&
            	temp.get(Calendar.MONTH)==lastTime.get(Calendar.MONTH) &&
            	temp.get(Calendar.YEAR)==lastTime.get(Calendar.YEAR)){
            return true;
        }else{
            return false;
        }
    }
    
    /**
     * True when both instants are in the same month and year and their day-of-month values differ
     * by exactly 1, in either order. Jan 31 and Feb 1 give false.
     */
    private static boolean isDifferOneDay(long l1, long l2) {
        Calendar temp = Calendar.getInstance(Locale.CHINESE);
        temp.setTimeInMillis(l1);
        Calendar lastTime = Calendar.getInstance(Locale.CHINESE);
        lastTime.setTimeInMillis(l2);
        if(Math.abs(temp.get(Calendar.DAY_OF_MONTH)-lastTime.get(Calendar.DAY_OF_MONTH)) == 1 &&
            	temp.get(Calendar.MONTH)==lastTime.get(Calendar.MONTH) &&
            	temp.get(Calendar.YEAR)==lastTime.get(Calendar.YEAR)){//只比较同一个月内的相邻两天，跨月不计
            return true;
        }else{
            return false;
        }
    }
}
