/*
 * Carries one installed app's identity and size figures in public fields. It turns them into two
 * JSON views: toJson for the app listing and toCacheJson for the size breakdown. Each size written
 * to either view passes through formatSize, so readers get those values as strings.
 */
package com.drarivik.export_jar.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息实体
 */
public final class AppEntry {

	public int flags =0;
	public int versionCode=0;
	public long lastUpdateTime = 0;
	public long appSize = 0;
	public long dataSize = 0 ; 
	public long sysAppSize = 0;
	
	public long cacheSize = 0 ; 
	public long externalCodeSize = 0;
	public long externalCacheSize = 0;
	public long externalDataSize = 0;
	
	public boolean isSystem = false;
	
	public String appName="";
	public String packageName="";
	public String versionName="";
	public String sharedUserId="";
	/**
	 * firstInstallTime, dataUsage, lastRunTime, timeStamp, sign and md5Sign, like sysAppSize, are
	 * read by neither toJson nor toCacheJson.
	 */
	public String firstInstallTime="";
	public String dataUsage="";
	public long lastRunTime = 0;
	public long timeStamp = 0;
	public String sign = "";
	public String md5Sign = "";
	
	
	/**
	 * Formats with %d, so 1048576 becomes "1048576"; no units or digit grouping are added.
	 */
	private static String formatSize(long size) {
		return String.format("%d", size);
	}
	
	/**
	 * 返回应用程序条目
	 */
	public final JSONObject toJson() {
		JSONObject mJsonObj = new JSONObject();
		try {
			
			mJsonObj.put("ver_code", versionCode);
			mJsonObj.put("ver_name", versionName);
			mJsonObj.put("pkg_name", packageName);
			mJsonObj.put("name", appName);
			mJsonObj.put("flags", flags);
			// app_size and size are both filled from appSize, so the two keys always hold the same
			// string.
			mJsonObj.put("app_size", formatSize(appSize));
			mJsonObj.put("size", formatSize(appSize));
			mJsonObj.put("data_size", formatSize(dataSize));
			mJsonObj.put("is_system", isSystem);  
			mJsonObj.put("share_user_id", sharedUserId);
			// lastUpdateTime also goes through formatSize, so it leaves as a string holding the
			// raw number.
			mJsonObj.put("last_up_time", formatSize(lastUpdateTime));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObj;
	}
	
	/**
	 * Size breakdown keyed by pkg_name, with every size as a decimal string. versionCode, name and
	 * flags are left out.
	 */
	public final JSONObject toCacheJson() {
		JSONObject mJsonObj = new JSONObject();
		try {
			
			mJsonObj.put("pkg_name", packageName);
			mJsonObj.put("app_size", formatSize(appSize));
			mJsonObj.put("cache_size", formatSize(cacheSize));
			mJsonObj.put("data_size", formatSize(dataSize));
			mJsonObj.put("ext_code_size", formatSize(externalCodeSize));
			mJsonObj.put("ext_cache_size", formatSize(externalCacheSize));
			mJsonObj.put("ext_data_size", formatSize(externalDataSize));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mJsonObj;
	}
}
