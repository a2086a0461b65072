/*
 * Gathers device facts as stateless static reads from build constants, from system services
 * reached through a Context, from MediaStore column sums and from Linux text files under /proc and
 * /sys. Most readers catch their own exceptions and fall back to a default, such as an empty
 * string, zero or a zero-filled array, instead of throwing. The four media-size getters share
 * sumColumnValues, which walks every row of a content URI and adds up one numeric column.
 * getBatteryInfo fills a BatteryInfo from a chain of sysfs files, trying candidate paths in array
 * order, and getNetworkType relies on isWifiWorking for its wifi branch. No field is written after
 * class load, so the methods may be called in any order.
 */
package com.drarivik.export_jar.cpu;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.media.bean.BatteryInfo;
import com.drarivik.export_jar.root.SuExec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 获取设备相关信息的公共类<br>
 * 包含如下信息:<br>
 * (1) model名称<br>
 * (2) brand名称<br>
 * (3) screen resolution<br>
 * (4) 获取SD卡信息<br>
 * (5) imei and imsi<br>
 * (6) 判断目录可读可写<br>
 * (7) sdk version<br>
 * (8) 获取系统可用Memory<br>
 * (9) 获取内部照片大小<br>
 * (10) 获取系统版本号<br>
 * (11) 获取外部照片大小<br>
 * (12) 获取外部storage path<br>
 * (13) 获取内部音频大小<br>
 * (14) 获取sd card path<br>
 * (15) 获取cpu核心数量<br>
 * (16) 获取外部音频大小<br>
 * (17) 获取当前网络类型<br>
 * (18) 获取手机参数中关于CPU的信息<br>
 * (19) 当前手机的Linux操作系统内核版本信息<br>
 * (20)  获取手机ROOT 状态 <br>
 *
 */
public final class DeviceInfo {

	/*
	 *  Commonly used expressions--->  "static final String"
	 */
	/* uevent文件列表 */
    private static final String[] batteryUeventFiles = {
        "/sys/class/power_supply/battery/uevent",
        "/sys/class/power_supply/Battery/uevent",
        "/sys/class/power_supply/charger/subsystem/fuelgauge/uevent",
        "/sys/class/power_supply/bq27520/uevent",
        "/sys/class/power_supply/max170xx_battery/uevent",
    };
	
	/* capacity文件列表 */
    private static final String[] batteryCapacityFiles = {
        "/sys/class/power_supply/battery/capacity",
        "/sys/class/power_supply/bq27520/capacity",
    };
    
	/**
	 * 查询当前所有相关联的database rows，将指定列的取值都累加求和。
	 * @param context Context
	 * @param uri 需要查询该uri指定的数据库
	 * @param columnName 待累加的字段名
	 * @return 返回所有rows对应的指定字段的累加结果
	 */
	private static long sumColumnValues(final Context context,
			final Uri uri, final String columnName) {
		// Starts at 0, so a null argument, a null cursor or a failure before the first row returns
		// 0. A failure partway through the scan returns the partial sum gathered so far, because
		// the catch only logs.
		long result = 0;
		Cursor cursor = null;
		if (context != null && uri != null && columnName != null) {
			try {
				// Queries all columns with no selection and no sort order, so every row the
				// provider exposes for the URI is added in.
				cursor = context.getContentResolver().query(uri, null, null,
						null, null);

				// query() may return null
				if (cursor == null) {
					return result;
				}

				cursor.getCount();
				// On an empty cursor moveToFirst leaves the position after the last row, so the
				// loop body never runs and the sum stays 0.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// getColumnIndexOrThrow throws when the column is absent, and parseLong throws
					// on a null or non-numeric string; both end in the catch below. For example,
					// rows holding "1000" and "2500" give 3500.
					final String valueStr = cursor.getString(cursor
							.getColumnIndexOrThrow(columnName));
					result = result + Long.parseLong(valueStr);
					cursor.moveToNext();
				}

			} catch (Exception e) {
				Logger.debug("", e.toString());
			} finally {
				// Closing in finally releases the cursor whether the loop finished, returned early
				// or threw.
				if (cursor != null)
					cursor.close();

			}
		}

		return result;
	}
	
	public static String getBrand() {
		// Reads the Build constant directly; no Context or permission is involved.
		return android.os.Build.BRAND;
	}
	
	/**
	 * 获得屏幕分辨率(元素)。
	 * 
	 * @param context Context
	 * @return 返回格式为： widthPixels x heightPixels；返回空字符串，表示获取失败。
	 */
	public static String getScreenResolution(Context context) {
		// Stays empty when no Context is given or no metrics are returned.
		String result = "";
		if (context != null) {
	        // Metrics come from the Context's resources, so a 1080 by 1920 display formats as
	        // "1080x1920", width first and with no spaces.
	        DisplayMetrics dm = context.getResources().getDisplayMetrics();
	        if (dm != null) 
	        	result = String.format("%dx%d", dm.widthPixels,dm.heightPixels);	     
		}

		return result; 
	}
	

	/**
	 * 获得指定存储设备的storage space的大小（单位：字节）。
	 * 
	 * @param path 存储设备的绝对路径
	 * @return 返回一个长度为2的数组，第一个元素为path指定存储设备的storage space的总大小（单位：字节），
	 *         第二个元素为path指定存储设备的可用storage space的大小（单位：字节）；如果获取失败，则两个元素均为0。
	 */	
	public static long[] getStorageSpace(String path) {
		// 如获取成功，则
		// [0]，path指定存储设备的大小;
		// [1],获取path指定存储设备的可用空间
		long[] space = new long[] { 0, 0 };

		// Both elements stay 0 when the path is null or does not exist, so callers can recognise
		// failure only by the zeros.
		if (path != null) {
		    if(new File(path).exists()) {
				// StatFs reports sizes in blocks, and each count is multiplied by the block size
				// to give bytes. For example, 1,000,000 blocks of 4096 bytes give 4,096,000,000.
				StatFs sdCardStat = new StatFs(path);
				long blockSize = sdCardStat.getBlockSize();
				// 1. 获取path指定存储设备的block总量
				long blockCount = sdCardStat.getBlockCount();
				// 2. 获取path指定存储设备的可用空闲block数量
				long availableBlockCount = sdCardStat.getAvailableBlocks();
				// Both factors are already long, so the products for large volumes do not wrap at
				// the int limit.
				space[0] = blockCount * blockSize;
				space[1] = availableBlockCount * blockSize;
			}
		}

		return space;
	}
	
	/**
	 * 获取android系统的型号名称。
	 * 
	 * @return 获取失败，则返回值为空的字符串。
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * 获取android手机的imei。
	 * 
	 * @param context Context
	 * @return 获取失败，则返回值为空的字符串。
	 */
	public static String getImei(Context context) {
		// Starts empty, so a null Context or an absent telephony service gives an empty string;
		// otherwise whatever getDeviceId returns is passed on as is.
		String imei = "";
		if (context != null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null)
				imei = telephonyManager.getDeviceId();
		}

		return imei;
	}
	

	/**
	 * 判断指定目录是否可读可写。
	 * 
	 * @param path 待判断的目录
	 * @return true，可读可写，false，表示不可读可写。
	 */
	public static boolean isReadWritable(String path) {
		// A null path gives false. Otherwise canRead and canWrite must both hold, so a read-only
		// directory or a path that does not exist also gives false.
		boolean result = false;
		if (path != null) {
			File file = new File(path);
			if (file.canRead() && file.canWrite())
				result = true;
		}

		return result;
	}
	
	/**
	 * 取得SDK版本。
	 * 
	 * @return 返回sdk的版本号码。0表示获取失败。
	 */
	public static int getSdkVersion() {
		// 0 is returned only if reading SDK_INT throws; in every other case the real level is
		// returned.
		int sdkVer = 0;
		try {
			sdkVer = android.os.Build.VERSION.SDK_INT;
		} catch (Exception e) {
			// failed to get the sdk version
		}

		return sdkVer;
	}
	
	/**
	 * 取得系统当前可用的memory。
	 * 
	 * @param context Context
	 * @return 获取失败，则返回值为0
	 */
	public static long getAvailableMemory(Context context) {
		// A null Context returns 0 at once.
		long availMem = 0;
		if (context == null)
			return availMem;

		// The MemoryInfo is created before the service lookup, so availMem is read from it even
		// when no ActivityManager was found to fill it.
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager != null)
			activityManager.getMemoryInfo(outInfo);

		availMem = outInfo.availMem;

		return availMem;
	}
	
	/**
	 * 获取内部存储里所有照片的累加大小。
	 * 
	 * @param context Context
	 * @return 获取失败，则返回值为0
	 */
	public static long getInternalImageSize(Context context) {
		long imageSize = 0;
		if (context == null)
			return imageSize;

		// Sums the SIZE column, in bytes, over the internal image table through sumColumnValues;
		// any failure there gives 0.
		final Uri internalImageUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
		imageSize = sumColumnValues(context, internalImageUri,
				MediaStore.Images.Media.SIZE);
		return imageSize;

	}
	
	/**
	 * 获取当前android系统版本号。
	 * 
	 * @return 获取失败，则返回值为空的字符串。
	 */
	public static String getOsVersion() {
		// This is the release string, such as "4.4.2", not the API level; getSdkVersion gives the
		// number.
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * 获取外部存储里所有照片的累加大小。
	 * 
	 * @param context Context
	 * @return 获取失败，则返回值为0
	 */
	public static long getExternalImageSize(Context context) {
		long imageSize = 0;
		if (context == null)
			return imageSize;

		// Uses the external image table; the sum runs through sumColumnValues exactly as it does
		// for internal images.
		final Uri internalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		imageSize = sumColumnValues(context, internalImageUri,
				MediaStore.Images.Media.SIZE);
		return imageSize;

	}
	
	/**
	 * 获取外部存储路径。
	 * 
	 * @return 获取失败，则返回值为空的字符串。
	 */
	public static String getExternalStoragePath() {
		// The directory comes from Environment without checking the mount state;
		// getExternalStorageState reports that state separately.
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	/**
	 * 获取内部存储里所有音频的累加大小。
	 * 
	 * @param context Context
	 * @return 获取失败，则返回值为0
	 */
	public static long getInternalAudioSize(Context context) {
		long audioSize = 0;
		if (context == null)
			return audioSize;

		// Sums the SIZE column of the internal audio table; a null Context has already returned 0.
		final Uri internalImageUri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
		audioSize = sumColumnValues(context, internalImageUri,
				android.provider.MediaStore.Audio.Media.SIZE);

		return audioSize;

	}
	
	/**
	 * 获取sd card path。
	 * 
	 * @return 获取失败，则返回值为空的字符串。
	 */
	public static String getSdcardPath() {
		// Stays empty when /etc/vold.fstab is missing, has no matching line or cannot be read.
		String path = "";
		boolean exists = (new File("/etc/vold.fstab")).exists();
		try
		{
			if (exists) 
			{			
		        FileReader fr = new FileReader("/etc/vold.fstab");
		        BufferedReader br = new BufferedReader(fr,8192);
		        // Reads line by line until end of file; the first qualifying line ends the search,
		        // so any later sdcard entries are ignored.
		        for(String str1 = br.readLine();(str1 != null); str1 = br.readLine()) {
	            	// A line qualifies only if it starts with dev_mount and contains both "sdcard"
	            	// and "auto" somewhere in it.
	            	if(!str1.equals("") && str1.startsWith("dev_mount") 
	            			&& str1.contains("sdcard") && str1.contains("auto")) {
		        		// Splits on runs of whitespace. For "dev_mount sdcard /mnt/sdcard auto
		        		// /devices/x" the fields are dev_mount, sdcard, /mnt/sdcard, auto and
		        		// /devices/x, so record[1] is checked for sdcard and record[2],
		        		// "/mnt/sdcard", is returned.
		        		String[] record = str1.split("\\s+");
		                if((record != null) && (2 <= record.length) && (record[1].contains("sdcard"))) {
		                    path = record[2];
		                    break;
		                }
	            	}
		        }

		        //work done
		        br.close();
		        fr.close();
			}
		} catch (IOException e) { }
		
        return path;
	}
	
	/**
	 * 获取CPU的CPU核心数量。
	 * 
	 * @return 返回CPU的核心数量
	 */
	public static int getCpuCount() {
		// The result is exactly the number of entries in /sys/devices/system/cpu that
		// CpuCoreFilter accepts.
		File dir = new File("/sys/devices/system/cpu");
		File[] files = dir.listFiles(new CpuCoreFilter());
		return files.length;
	}

    public static long getExternalAudioSize(Context context) {
		// Sums the SIZE column of the external audio table; a null Context returns 0.
		long audioSize = 0;

		if (context == null)
			return audioSize;

		final Uri internalImageUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		audioSize = sumColumnValues(context, internalImageUri,
				android.provider.MediaStore.Audio.Media.SIZE);

		return audioSize;
    }
	
	/**
	 * 获取当前设备使用的网络类型。
	 * 
	 * @param context Context
	 * @return 0,表示设备没联上网；1,表示使用2G网络联网；2,表示使用其他移动网络联网；3,表示使用wifi联网。
	 */
	public static int getNetworkType(Context context) {
		// Stays 0 when there is no active network, when it is not connected, or when it is wifi
		// but isWifiWorking finds no address or finds wifi switched off.
		int type = 0; // 0,表示设备没联上网
		if (context != null) {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan != null) {
				NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					// 1 is ConnectivityManager.TYPE_WIFI. This branch sets 3 only after
					// isWifiWorking confirms a nonzero IP and enabled wifi; otherwise the type
					// stays 0.
					if (1 == networkInfo.getType()) {
						if (isWifiWorking(context))
							type = 3;
					} else {
						// Every active network other than wifi reaches this branch and is
						// classified by its subtype alone.
						int newType = networkInfo.getSubtype();
						// 1,表示使用2G网络联网，2,表示使用3G网络联网；3,表示使用wifi联网；
						// 0,网络未连接
						if (1 == newType) // NETWORK_TYPE_GPRS
							type = 1;
						else if (2 == newType) // NETWORK_TYPE_EDGE
							type = 1;
						else if (3 == newType) // NETWORK_TYPE_UMTS
							type = 1;
						else if (7 == newType) // NETWORK_TYPE_1xRTT
							type = 1;

						// The chain above only ever sets 1, so this step reduces to: a listed
						// subtype gives 1 and any other subtype gives 2. For example, EDGE
						// (subtype 2) gives 1, while LTE (subtype 13) gives 2.
						if (type == 0)
							type = 2;
						else
							type = 1;

					}
				}

			}

		}

		return type;
	}


	/**
	 * 获取手机参数中关于CPU的信息
	 */
	public static String getCpuName() {
		// Returns the text after ": " on the first line of /proc/cpuinfo that begins with
		// Processor or model name, or an empty string if no line qualifies.
		String cpuName = "";

		File cpuInfo = null;
		boolean exists = false;
		cpuInfo = new File("/proc/cpuinfo");
		exists = cpuInfo.exists();
		try 
		{	
			if (exists) 
			{
	            FileReader fileReader = new FileReader("/proc/cpuinfo");
	            BufferedReader reader = new BufferedReader(fileReader,8192);
	            do
	            {
	            	String cpu = reader.readLine();
	            	if (cpu != null && !cpu.equals("")) 
	            	{
	            		if (true == cpu.startsWith("Processor") || true == cpu.startsWith("model name"))
	            		{
	            			// For "Processor\t: ARMv7 rev 0 (v7l)" the slice starts two characters
	            			// past ": " and gives "ARMv7 rev 0 (v7l)". A line with nothing after
	            			// ": " fails the length test, and the search goes on to later lines.
	            			int nIndex = cpu.indexOf(": ");
	            			if(nIndex + 2 < cpu.length())
	            			{
	            				cpuName = cpu.substring(nIndex + 2);
	            				break;
	            			}
	            		}
	            	}
	                // A null line means end of file; blank and non-matching lines fall through to
	                // here, and the loop reads the next one.
	                if(cpu == null)
	                {
	                	break;
	                }
	            }while(true);
	            
	            //work done
	            reader.close();
	            fileReader.close();
	        }
		}
		catch (IOException e) { }

        return cpuName;
	}
	
	/**
	 * 获得CPU的最大频率(kHZ)
	 */
	public static long getCpuMaxFreq() {
		// Reads only cpu0's cpuinfo_max_freq, so the result is that core's ceiling in kHz. For
		// example, "1512000" gives 1512000, which is 1.512 GHz.
		long cpuMaxFreq = 0;

		File cpuParamFile = null;
		boolean exists = false;
		cpuParamFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
		exists = cpuParamFile.exists();
		try 
		{
			if (exists) 
			{
				FileReader fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	            BufferedReader reader = new BufferedReader(fileReader,8192);
	            do
	            {
	            	String content = reader.readLine();
	            	// Blank lines are skipped, and the first non-blank line is parsed and ends the
	            	// loop. parseLong throws NumberFormatException, which the IOException catch
	            	// below does not cover.
	            	if (content != null && !content.equals("")) 
	            	{
	            		cpuMaxFreq = Long.parseLong(content);
	            		break;
	            	}
	                if(content == null)
	                {
	                	break;
	                }
	            }while(true);
	            
	            //work done
	            reader.close();
	            fileReader.close();
	        }
		}
		catch (IOException e) { }

        return cpuMaxFreq;
	}

	/**
	 * 获取手机的IMSI，不足20位，前面补零。
	 * 
	 * @param context Context
	 * @return context为null时返回空字符串；IMSI获取失败，则返回的字符串为20个'0'。
	 */
	public static String getImsi(Context context) {

		// Only a null Context gives an empty string; otherwise the result is at least 20
		// characters long.
		if(context == null)
			return "";

        TelephonyManager telephonyManage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManage.getSubscriberId();
		
		// Pads on the left. A 15-digit IMSI gets 5 leading '0's to reach 20 characters, a null
		// IMSI counts as length 0 and gives twenty '0's, and one longer than 20 gets no padding
		// and is kept whole.
		int nLength = imsi != null ? imsi.length() : 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 20 - nLength; i++) {
			sb.append('0');
		}

		if (imsi != null)
			sb.append(imsi);

		return sb.toString();
	}
	
	/**
	 * 获取当前手机的Linux操作系统内核版本号(/proc/version中的第三项) <br>
     * 
	 * @return 获取失败，则返回值为空的字符串。
	 */
	public static String getKernelVersion() {
		// Stays empty when /proc/version is missing, unreadable or has no matching line.
		String kernelVersion = "";

		File versionFile = null;
		boolean exists = false;
		versionFile = new File("/proc/version");
		exists = versionFile.exists();
        
		try 
		{	
			if (exists) 
			{
	            FileReader fileReader = new FileReader("/proc/version");
	            BufferedReader reader = new BufferedReader(fileReader,8192);
	            String kernelVer;
	             do
	            {
	            	kernelVer = reader.readLine();
	            	if (kernelVer != null && !kernelVer.equals("")) 
	            	{
	            		if (true == kernelVer.startsWith("Linux") && true == kernelVer.contains("version") )
	            		{
	            			// For "Linux version 3.4.0-perf (builder@host) ..." the whitespace
	            			// fields are Linux, version, 3.4.0-perf and so on, so arrTmp[2] gives
	            			// "3.4.0-perf". Both readers are closed before the early return.
	            			String[] arrTmp = kernelVer.split("\\s+");
                            if((arrTmp != null) && (2 <= arrTmp.length)) {
                            	kernelVersion = arrTmp[2];
                            	reader.close();
                            	fileReader.close();
                                return kernelVersion; 
                            }	            			
	            		}
	            	}
	            	
	            	//work done
	            	if(reader!=null){
	                  reader.close();
			          reader=null;	
	            	}  
	            	if(fileReader!=null){  
			          fileReader.close();
			          fileReader=null;
	            	}
	            }while(kernelVer != null);
	        }
		}catch (IOException e) { }

        return kernelVersion;
	}
	
	/**
	 *  返回/proc/meminfo方式得到的系统的总物理内存大小，单位KB
	 * @return
	 */
	public static long getTotalMemory() {
		// The value is in kB as the kernel prints it, and stays 0 when the file is missing or has
		// no MemTotal line.
		long totalMemory = 0;
		
		File  memInfoFile = null;
		boolean exists = false;
		memInfoFile = new File("/proc/meminfo");
		exists = memInfoFile.exists();
		try 
		{
			if (exists) 
			{
	            FileReader fileReader = new FileReader("/proc/meminfo");
	            BufferedReader reader = new BufferedReader(fileReader,8192);
	            do
	            {
	            	String memInfo = reader.readLine();
	            	if (memInfo != null && !memInfo.equals("")) 
	            	{
	            		// Only the first MemTotal line is used; the loop stops as soon as it is
	            		// parsed.
	            		if (true == memInfo.startsWith("MemTotal"))
	            		{
	            			// "MemTotal:   1860000 kB" splits into MemTotal:, 1860000 and kB, so
	            			// arrTmp[1] gives 1860000.
	            			String[] arrTmp = memInfo.split("\\s+");
                            if((arrTmp != null) && (1 <= arrTmp.length)) {
                            	totalMemory = Long.parseLong(arrTmp[1]);
                                break; 
                            }
	            		}
	            	}
	                if(memInfo == null)
	                {
	                	break;
	                }
	            }while(true);
	            
	            //work done
	            reader.close();
	            fileReader.close();
	        }
		}catch (IOException e) { }

        return totalMemory;		
	}
	
	/**
	 * [联网能力或联网方式]Determine if wifi is connected.
	 * 
	 * @param context Context
	 * @return true:wifi 连接上<br>
	 *         false:wifi 没连上
	 */
	private static boolean isWifiWorking(Context context) {
		boolean result = false;

		if (context != null) {
			WifiManager manager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			int ip;
			if (info == null) {
				ip = 0;
			} else {
				ip = info.getIpAddress();
			}
			// Wifi counts as working only when the connection reports a nonzero IPv4 address and
			// the radio is enabled; a null WifiInfo is treated as address 0.
			result = ip != 0 && manager.isWifiEnabled();
		}

		return result;
	}

	/**
	 * 获取手机ROOT状态。
	 * 
	 * @return true: root；false: 非root。
	 */
	public static boolean isFeatureEnabled() {
		// Asks the SuExec singleton each time and returns its isRooted() answer; nothing is cached
		// here.
		SuExec suClient = SuExec.getInstance();
		return suClient.isRooted();
	}
	
	/**
	 * 
	 * 获取外部存储状态；<br> 
	 * Query the current state of the external storage media. 
	 * 
	 * @return int
	          <br>0: 该存储空间已经被移除。
	          <br>1: 该存储空间已经被持载。
	          <br>2: 该存储空间目前正在共享中,不可访问。
	          <br>3: 该存储空间已经移除，但没有正常被unmount。
	          <br>4: 该存储空间存在，但还没有被mount。
	          <br>5: 该存储空间已经被mount，但是还没有以read&write状态mount。
	          <br>6: 该存储空间没有文件系统。
	          <br>7: 无法mount该存储空间。
	          <br>8: 该存储空间已经被unmount，但是还没有被移除。
	          <br>9: 未知状态。
	 */
	public static int getExternalStorageState() {
		// Maps each Environment state string to a fixed integer by comparing against the listed
		// constants in turn; any other string gives 9.
		String state = Environment.getExternalStorageState();

		if (state.equals(Environment.MEDIA_REMOVED)) {
			return 0;
		} else if (state.equals(Environment.MEDIA_MOUNTED)) {
			return 1;
		} else if (state.equals(Environment.MEDIA_SHARED)) {
			return 2;
		} else if (state.equals(Environment.MEDIA_BAD_REMOVAL)) {
			return 3;
		} else if (state.equals(Environment.MEDIA_CHECKING)) {
			return 4;
		} else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return 5;
		} else if (state.equals(Environment.MEDIA_NOFS)) {
			return 6;
		} else if (state.equals(Environment.MEDIA_UNMOUNTABLE)) {
			return 7;
		} else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
			return 8;
		} else
			return 9;
	}
	
	/**
	 * 获取当前手机的USB Product ID <br>
     * 
	 * @return USB Product ID
	 */
	public static String getUsbProductId() {
		// Returns the first line of the android_usb idProduct file as text, or an empty string
		// when the file is absent, has an empty first line or cannot be read.
		String USB_PRODUCT_ID_PATH = "/sys/class/android_usb/android0/idProduct";
		String result = "";

		boolean exists = false;
		File file = new File(USB_PRODUCT_ID_PATH);		
		exists = file.exists();
		
		try
		{		
			if (exists) 
			{
				FileReader fr = new FileReader(USB_PRODUCT_ID_PATH);
				BufferedReader br = new BufferedReader(fr,8192);
				String line = br.readLine();

				if (line != null && line.length() > 0) {
					result = line;
				}

				// work done
				br.close();
				fr.close();
			}
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			// A missing file ends in the silent FileNotFoundException catch, and other read errors
			// print a stack trace; either way the value set before the error is returned.
			e.printStackTrace();
		}

		return result;
	}
	
	
	/**
	 * 获取当前手机的USB Vendor ID <br>
     * 
	 * @return USB Vendor ID
	 */
	public static String getUsbVendorId() {
		// Same steps as getUsbProductId, applied to the idVendor file.
		String USB_VENDOR_ID_PATH = "/sys/class/android_usb/android0/idVendor";
		String result = "";

		boolean exists = false;
		File file = new File(USB_VENDOR_ID_PATH);		
		exists = file.exists();
		
		try
		{		
			if (exists) 
			{
				FileReader fr = new FileReader(USB_VENDOR_ID_PATH);
				BufferedReader br = new BufferedReader(fr,8192);
				String line = br.readLine();

				if (line != null && line.length() > 0) {
					result = line;
				}

				// work done
				br.close();
				fr.close();
			}
		} catch (FileNotFoundException e) {

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取当前手机的手机序列号 <br>
	 * @return 手机序列号
	 */
	public static String getSerialNumber() {
		// Empty below API 9 (GINGERBREAD). From that level on it is the ro.serialno property, or
		// "unknown" when that property is unset. Any exception from the read leaves the empty
		// string.
		String serialNum = "";
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				serialNum = SystemProperties.get("ro.serialno", "unknown");
			}
		} catch (Exception e) {

		}

		return serialNum;
	}
	
	/**
	 * 获取手机的电池相关信息
	 * @return BatteryInfo 当前电池的相关信息
	 */
	public static BatteryInfo getBatteryInfo() 
	{
		// Fills the object in stages: key=value pairs from the first existing uevent file, a
		// capacity fallback from a plain capacity file, then the plug type from the ac and usb
		// uevent files. The capacity estimate is worked out last.
		BatteryInfo batteryInfo = new BatteryInfo();		
		File batteryFile = null;
		File capacityFile = null;
		FileReader statusFReader =null;
		BufferedReader statusBReader = null;
		FileReader acFReader =null;
		BufferedReader acBReader = null;
		FileReader usbFReader =null;
		BufferedReader usbBReader = null;
		try 
		{
			// Candidates are tried in array order and the first that exists is used, even if it
			// then proves unreadable; the null check skips empty slots.
			for (int i = 0, N = batteryUeventFiles.length; i < N; ++i)
			{	
				String tempFile =  batteryUeventFiles[i];
				if (null == tempFile)
				{
					continue;
				}
				File file = new File(tempFile);
				if (file.exists())
				{
					batteryFile = file;
					Logger.debug("CPhoneHelper", "getBatteryInfo() uevent file exist = " + tempFile);
					break;
				}
			}
			
			if ((batteryFile!=null)&&(batteryFile.exists()) && batteryFile.canRead()) 
			{
				statusFReader = new FileReader(batteryFile);
				statusBReader = new BufferedReader(statusFReader);
				for (String line = statusBReader.readLine(); line != null; line = statusBReader.readLine())
				{
					// POWER_SUPPLY_CAPACITY=87 splits into the key POWER_SUPPLY_CAPACITY and the
					// value "87". Lines without "=" are skipped, and keys not listed below are
					// ignored.
					String values[] = line.split("=");
					if (values == null || values.length < 2)
					{// "KEY = value_string"
						continue;
					}
					
					if (values[0].equals("POWER_SUPPLY_STATUS"))
					{// KEY = POWER_SUPPLY_STATUS
						batteryInfo.setStatus(values[1]);
					} 
					else if (values[0].equals("POWER_SUPPLY_HEALTH"))
					{// KEY = POWER_SUPPLY_HEALTH
						batteryInfo.setHealth(values[1]);
					} 
					else if (values[0].equals("POWER_SUPPLY_PRESENT"))
					{// KEY = POWER_SUPPLY_PRESENT
						batteryInfo.setPresent(values[1]);
					} 
					else if (values[0].equals("POWER_SUPPLY_TECHNOLOGY"))
					{// KEY = POWER_SUPPLY_TECHNOLOGY
						batteryInfo.setTechnology(values[1]);			
					} 
                    else if (values[0].equals("POWER_SUPPLY_VOLTAGE_NOW"))
                    {// KEY = POWER_SUPPLY_VOLTAGE_NOW
                        batteryInfo.setVoltage(values[1]);
                    }
					else if (values[0].equals("POWER_SUPPLY_CAPACITY"))
					{// KEY = POWER_SUPPLY_CAPACITY
						batteryInfo.setCapacity(values[1]);
					}
					else if( values[0].equals("POWER_SUPPLY_TEMP"))
					{//KEY = POWER_SUPPLY_TEMP
						batteryInfo.setTemperature(values[1]);
					}
				}
				// work done
				statusBReader.close();
			}
			else
			{
				Logger.debug("CPhoneHelper", "getBatteryInfo() uevent file not exist");
			}
			//判断电池电量是否为null
			if(batteryInfo.getCapacity() == null)
		    {
		    	// Runs only when the uevent file gave no POWER_SUPPLY_CAPACITY. The first line of
		    	// the first existing capacity file becomes the capacity, and it is null if that
		    	// file is empty.
		    	for (int i = 0, N = batteryCapacityFiles.length; i < N; ++i)
				{
					String tempFile =  batteryCapacityFiles[i];
					if (null == tempFile)
						continue;
					
					File file = new File(tempFile);
					if (file.exists())
					{
						capacityFile=file;
						break;
					}
				}
		    	
		    	if((capacityFile!=null)&&capacityFile.exists()&&capacityFile.canRead()){
		    		// The status reader variables are reused here, so the finally block closes
		    		// whichever pair was opened last.
		    		statusFReader = new FileReader(capacityFile);
					statusBReader = new BufferedReader(statusFReader);
					String line = statusBReader.readLine();
					batteryInfo.setCapacity(line);
					statusBReader.close();
		    	}
		    }
            // Charging state传递的判断
            boolean bCharge = false;
            // The first line of the ac uevent file is skipped, and the second is taken as
            // key=value for the online flag.
            File acFile = new File( "/sys/class/power_supply/ac/uevent");
            if (acFile.exists() && acFile.canRead()) 
            {
                acFReader = new FileReader(acFile);
                acBReader = new BufferedReader(acFReader);
                acBReader.readLine();
				String acStatus = acBReader.readLine();
				if (acStatus != null) 
				{
					String values[] = acStatus.split("=");
					if (values != null)
					{
						// A value of "1" marks ac as plugged in, and then the usb file is not
						// read.
						if (values[1].equals("1"))
						{
							batteryInfo.setPlugType("ac");
							bCharge = true;
						}
					}
				}		
				// The usb file is tried only when ac gave a second line whose value was not "1";
				// if the ac file has fewer than two lines, neither source sets a plug type.
				if (!bCharge && acStatus != null) 
				{
					File usbFile = new File( "/sys/class/power_supply/usb/uevent");
					if(usbFile.exists() && usbFile.canRead()) {
						usbFReader = new FileReader(usbFile);
						usbBReader = new BufferedReader(usbFReader);
						usbBReader.readLine();
						String usbStatus = usbBReader.readLine();
						if (usbStatus != null) 
						{
							String values[] = usbStatus.split("=");
							if (values != null)
							{
								if (values[1].equals("1"))
								{
									batteryInfo.setPlugType("usb");
									bCharge = true;
								}
							}
						}
						usbBReader.close();
					} 
				}
				acBReader.close();
				// Scale is set to "100" only when the ac uevent file exists and is readable; this
				// method does not set it in any other case.
				batteryInfo.setScale("100");
            }
		}
		catch (FileNotFoundException e) 
		{
			// Errors are printed and the partly filled object is still returned, because the
			// estimate below runs after the try.
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing a BufferedReader also closes the FileReader it wraps, so each raw reader is
			// closed directly only when no wrapper was built around it.
			try 
			{
				if (null != statusBReader) 
				{
					statusBReader.close();
				}
				else
				{
					if(null != statusFReader)
					{
						statusFReader.close();
					}	
				}
				 if (null != acBReader) 
                 {
                     acBReader.close();
                 }
                 else
                 {
                     if( null != acFReader)
                     {
                         acFReader.close();
                     }
                 } 
				 if (null != usbBReader) {
					 usbBReader.close();
				 } else if (null != usbFReader) {
					 usbFReader.close();
				 }
			} 
			catch (Exception e) { }
		}
		
		// 由电量百分比换算，电量未知时按50计算
		 float mCapacity;
	     String temp = batteryInfo.getCapacity();
	     // A null capacity falls back to "50".
	     int percent = Integer.parseInt((temp != null)? temp : "50");
	     // Linear in the percentage: 100 gives 25 + 0 * 130 = 25, 50 gives 25 + 0.5 * 130 = 90,
	     // and 0 gives 25 + 1 * 130 = 155.
	     mCapacity = (float)(25 + (1-percent*0.01) * 130);
	     batteryInfo.setCapacityEstimate(String.valueOf(mCapacity));
		
		return batteryInfo;
	}
	
	public static boolean isExternalStorageEmulated() {
 		boolean isEmulated = false;

 		// Below API 14 (ICE_CREAM_SANDWICH) the platform is not asked and false is returned.
 		if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT) {
 			try {
 				// 通过反射调用
 				Class<?> clazz = Class.forName("android.os.Environment");     
 				Method method = clazz.getMethod("isExternalStorageEmulated"); 			
 				// The static Environment.isExternalStorageEmulated is called by reflection, and
 				// invoke ignores its target argument for a static method. Any failure prints a
 				// trace and leaves false.
 				isEmulated = (Boolean) method.invoke(clazz.getClass());
 			} 
 			catch (Exception e) {   
 				e.printStackTrace();
 			}  
 		}

 		return isEmulated;
	 }
}
