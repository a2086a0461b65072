/*
 * Gathers memory figures. GetTopResult runs top once and maps each process name, cut before any
 * ':', to the number in its sixth column. Static methods read total memory from /proc/meminfo and
 * available memory from ActivityManager, derive a used percentage, and fetch total PSS by
 * reflection. setStopFlag sets mStop, which initTop checks before and between output lines so that
 * it can abandon parsing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.app.ActivityManager;
import android.os.Debug;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ProcessInfoHelper {
    private static final String tag = "ProcessInfoHelper";
    private boolean mStop = false;
    public void setStopFlag(boolean bStop) {
        mStop = bStop;
    }

    public class GetTopResult {
        public Map<String, Integer> mapTop = new HashMap<String, Integer>();
        /**
         * Set at the start of initTop, even if parsing later fails.
         */
        public boolean mbInitTop = false;
        
        public void initTop() {
            mbInitTop = true;
            BufferedReader buffer = null;
            InputStream in = null;
            
            try { 
                // A single iteration with a one-second delay, so the output is finite.
                Process process = Runtime.getRuntime().exec("top -n 1 -d 1"); 
                in = process.getInputStream();


                if (checkDismiss())
                    return;

                if (in == null)
                    return;
                
                buffer = new BufferedReader(new InputStreamReader(in), 128);
                String line;
                while ((line = buffer.readLine()) != null) {
                    
                    if (checkDismiss())
                        return;

                    String rs = new String(line);
                    String[] rss = rs.trim().split("\\s+");
                    String mapkey = "";
                    int mem = 0;
                    
                    // Rows with 8 or 9 fields whose last field contains a dot are taken as process
                    // rows. Field 5 loses its last character before parsing, so "1234K" gives
                    // 1234.
                    if (rss.length == 8) {
                        if (rss[7].contains(".")) {
                            try {
                                mem = Integer.parseInt(rss[5].substring(0, rss[5].length() - 1));
                                mapkey = rss[7];
                            } catch (NumberFormatException e) {
                            }
                        }
                    } else if (rss.length == 9) {
                        if (rss[8].contains(".")) {
                            try {
                                mem = Integer.parseInt(rss[5].substring(0, rss[5].length() - 1));
                                mapkey = rss[8];
                            } catch (NumberFormatException e) {
                            }
                        }
                    }
                    // Strips a ':' suffix, so "a.b:c" becomes "a.b".
                    int iMaohao = mapkey.indexOf(":");
                    if (iMaohao > 0)
                        mapkey = mapkey.substring(0, iMaohao);
                    
                    // The first row wins for each name. Rows that don't match put the key "" with
                    // 0 once.
                    if (null == mapTop.get(mapkey))
                        mapTop.put(mapkey, mem);
                }
            } catch (Exception e){

                // After any failure mapTop is null, so getTopInfo returns 0 for every name.
                mapTop = null;
            } finally {
                try {
                    if (buffer != null)
                        buffer.close();

                    if (in != null)
                        in.close();
                } catch (IOException e) {
                }
            }


        }

        private boolean checkDismiss() {
            return mStop;
        }
        
        public int getTopInfo(String pkgName) {
            // Returns 0 for unknown names or when parsing failed.
            return (mapTop != null &&  mapTop.get(pkgName) != null)?mapTop.get(pkgName):0;
        }
    }
    
    private GetTopResult mTopResult = new GetTopResult();
    
    public GetTopResult getTopResult() {
        return mTopResult;
    }

    public static ActivityManager.MemoryInfo getMemoryInfo() {

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Depends on ComptApplication.mContext having been set.
        ActivityManager activityMgr = (ActivityManager) ComptApplication.mContext.getApplicationContext()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        activityMgr.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public static int getTotalMem() {
        String str1 = "/proc/meminfo";// 系统内存信息文件
        String str2;
        long initial_memory = 0;


        try {

            FileReader localFileReader = new FileReader(str1);
            BufferedReader localBufferedReader = new BufferedReader(
                    localFileReader, 8192);
            // Only the first line is read, taking the text between ':' and "kB", so "MemTotal:
            // 2048000 kB" gives 2048000. Any failure returns 0.
            str2 = localBufferedReader.readLine();

            str2=str2.substring(str2.indexOf(":")+1 , str2.indexOf("kB")).trim();

            initial_memory = Integer.valueOf(str2);

            localBufferedReader.close();
        } catch (Exception e) {

            initial_memory = 0;
        }

        return (int) initial_memory;
    }

    public static int getUsedMemoryPercentage() {

        int mTotalMemory =  getTotalMem();
        if (mTotalMemory <= 0)
            return 0;

        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo();
        // Total kB times 1024 gives bytes, matching availMem. For example, 2,000,000 kB total with
        // 1,024,000,000 bytes free gives 1,024,000,000 used, which is 50%.
        long mUsedMemory = mTotalMemory*1024L - memoryInfo.availMem;

        int percent = (int) (100L * mUsedMemory / (mTotalMemory*1024L));

        return percent;
    }
    
    public static int getTotalPssMethod(Debug.MemoryInfo mi){
    	Method method = null;
    	
		try {
			method = mi.getClass().getMethod("getTotalPss");
		} catch (SecurityException e1) {
		} catch (NoSuchMethodException e1) {
		}
		
		// Stays 0 when invoke throws one of the caught exceptions.
		int totalPss = 0;

		try {
			totalPss=(Integer)method.invoke(mi);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
		
		return totalPss;
    }
}
