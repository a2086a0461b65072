/*
 * Gathers device facts in public fields and writes them out as two JSON objects: toJson for
 * identity, version and hardware, and toDiskJson for storage, battery and a few extra flags. Every
 * long value passes through formatSize and leaves as a decimal string, while int and boolean
 * fields keep their JSON types. Callers fill the fields directly before calling either method;
 * nothing here reads the device itself.
 */
package com.drarivik.export_jar.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
	
	public int isRoot = 0;
	public int verCode=0;
	public String verName="";
	public int sdk = 0;
	public int cpuCount = 0;
	public boolean isDiskEnable = false;
	public boolean isEnvDiskEnable = false;
	public boolean isExDiskEnable = false;
	public int isGetRoot = 0;
	public int sdState = 0;
	public int networkType = 0;
	public int batteryRemain = 0 ; 
	public int appCount = 0;
	public boolean isOnDesktop = false;
	public boolean isExternalStorageEmulated = false;
	
	public long ramSize = 0;
	public long freeRunBytes = 0;
	
	public long sysSize = 0;
	public long sysFree = 0;
	public long dkSize = 0;
	public long dkFree = 0;
	public long extDkSize = 0;
	public long extDkFree = 0;
	public long envSize = 0;
	public long envFree = 0;
	public long cpuMaxFreq = 0;
	
	public String pid = "";
	public String vid = "";
	public String sn = "";
	public String imei = "";
	public String imsi = "";
	public String model ="";
	public String cpuType ="";
	public String linuxVersion = "";
	public String firmware = "";
	public String brand = "";
	public String envPath= "";
	public String dkPath= "";  
	public String extDkPath = "";
	
	public String scSize = "";
	
	/**
	 * %d keeps the raw number, so 4096 becomes "4096" with no unit.
	 */
	private static String formatSize(long size) {
		return String.format("%d", size);
	}
	
	/**
	 * 返回设备信息
	 */
	public final JSONObject toJson() {
		JSONObject mJsonObj = new JSONObject();
		// On a JSONException the stack trace is printed, and the object returned holds only the
		// keys put before it.
		try {
			mJsonObj.put("is_root", isRoot);
			mJsonObj.put("ver_code", verCode);
			mJsonObj.put("ver_name", verName);
			mJsonObj.put("sdk", sdk);
			mJsonObj.put("cpu_count", cpuCount);
			mJsonObj.put("ram_size", formatSize(ramSize));
			mJsonObj.put("cpu_max_freq", formatSize(cpuMaxFreq));
			
			mJsonObj.put("pid", pid);
			mJsonObj.put("vid", vid);
			mJsonObj.put("sn", sn);
			mJsonObj.put("imei", imei);
			mJsonObj.put("model", model);
			mJsonObj.put("cpu_type", cpuType);
			// The key is spelled linux_Ver, with a capital V, and readers must match it exactly.
			mJsonObj.put("linux_Ver", linuxVersion);
			mJsonObj.put("firmware", firmware);
			mJsonObj.put("brand", brand);
			mJsonObj.put("sc_size", scSize);
			
			mJsonObj.put("env_path", envPath);
			mJsonObj.put("dk_path", dkPath);
			mJsonObj.put("ext_dk_path", extDkPath);
			
			
			mJsonObj.put("network_type", networkType) ; 
			mJsonObj.put("imsi", imsi) ;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mJsonObj;
	}
	
	/**
	 * 返回磁盘信息
	 */
	public final JSONObject toDiskJson() {
		JSONObject mJsonObj = new JSONObject();
		// Collects the extra flags that end up under json_others.
		JSONObject  mJsonObjOthers= new JSONObject(); ;
		try {
			
			mJsonObj.put("is_get_root", isGetRoot);
			mJsonObj.put("sd_state", sdState);
			mJsonObj.put("app_count", appCount);
			
			mJsonObj.put("sys_size", formatSize(sysSize));
			mJsonObj.put("sys_free", formatSize(sysFree));
			mJsonObj.put("dk_size", formatSize(dkSize));
			mJsonObj.put("dk_free", formatSize(dkFree));
			mJsonObj.put("ext_dk_size", formatSize(extDkSize));
			mJsonObj.put("ext_dk_free", formatSize(extDkFree));
			mJsonObj.put("env_size", formatSize(envSize));
			mJsonObj.put("env_free", formatSize(envFree));
			mJsonObj.put("is_env_disk_enable", isEnvDiskEnable);
			
			mJsonObj.put("is_disk_enable", isDiskEnable);
			mJsonObj.put("is_ex_disk_enable", isExDiskEnable);
			mJsonObj.put("battery_remain", batteryRemain) ;

			//设置其他信息
			mJsonObjOthers.put("is_on_desktop", isOnDesktop);
			mJsonObjOthers.put("is_external_storage_emulated", isExternalStorageEmulated);
			// ram_size appears here too, with the same string that toJson writes.
			mJsonObjOthers.put("ram_size", formatSize(ramSize));
			// Divided by 1024 with integer division before formatting, e.g. 3000000 bytes gives
			// "2929".
			mJsonObjOthers.put("free_run_memory", formatSize(freeRunBytes/1024));
			// json_others is stored as a string of JSON text, not as a nested object, so a reader
			// must parse it a second time.
			mJsonObj.put("json_others", mJsonObjOthers.toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mJsonObj;
	}

}
