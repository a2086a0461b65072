/*
 * Holds fixed system file paths, the daemon's package and intent action names, and builds paths on
 * external storage for a test jar folder and for downloaded APK files. Each APK path joins the
 * download folder with a file name made from the app's package, id and version, so one app version
 * maps to one file name.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.os.Environment;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;

public final class CConstant {
    public static final String DIR_PATH_CPU_NUM = "/sys/devices/system/cpu";
    public static final String FILE_PATH_VOLD = "/etc/vold.fstab";
    public static final String FILE_PATH_CPU_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    public static final String FILE_PATH_CPU = "/proc/cpuinfo";
    public static final String FILE_PATH_KERNEL = "/proc/version";
    
    public static final String DAEMON_PACKAGE_NAME = "com.drarivik.ShouJiKong.AndroidDaemon";
    public static final String RECV_BROAD_CAST = DAEMON_PACKAGE_NAME + ".RecvBroadcast.Conn";
    public static final String MY_SERVICE = DAEMON_PACKAGE_NAME + ".action.MY_SERVICE";
    /**
     * Size in bytes of reader buffers: 8192.
     */
    public static final int s_nReaderBufferSize 	= 8192;  //byte reader需要内存大小
	
	public final static String getFileDir()
	{
		String logFileDir;     
		// apk_path is a compile-time constant, so using it before its declaration works. The
		// result is the external storage root plus /ShoujiKong/Downloadapk.
		logFileDir = Environment.getExternalStorageDirectory() + apk_path;		
		return logFileDir;
	}
	
	private final static String TEST_JAR_PATH = "/ShoujiKong/TestJar";
	private final static String TEST_JAR_CONFIG_PATH = "/testjar.properties";
	
	public final static String getTestJarPath()
	{
		String testJarPath;
		testJarPath = Environment.getExternalStorageDirectory() + TEST_JAR_PATH;		
		return testJarPath;
	}
	public final static String getTestJarConfigPath()
	{
		String testJarConfigPath;
		testJarConfigPath = getTestJarPath() + TEST_JAR_CONFIG_PATH;		
		return testJarConfigPath;
	}
	private final static String apk_path = "/ShoujiKong/Downloadapk";

	/**
	 * Returns null for a null bean or an empty package name. Dots in the package become
	 * underscores, then the id and a version are appended; newversioncode wins when it is
	 * positive. Example: package a.b, id 7, newversioncode 0, versioncode 3 gives <download
	 * dir>/a_b_7_3.apk.
	 */
	public static String getFilePathByName(ListAppBean bean)
	{
		if(bean!=null)
		{
			String pkname=bean.getPkname();
			if(pkname==null||pkname.equals(""))
				return null;
			
			StringBuffer path = new StringBuffer(CConstant.getFileDir());
			
			path.append("/"+pkname.replace('.', '_'));
			path.append("_"+bean.getId());
			if (bean.getNewversioncode()>0) {
				path.append("_"+bean.getNewversioncode());
			}else {
				path.append("_"+bean.getVersioncode());
			}
			path.append(".apk");
			return path.toString();
		}
		return null;
	}
	
	/**
	 * Uses the same name pattern as the ListAppBean overload, but always takes versionCode, with
	 * no choice of a newer version.
	 */
	public static String getFilePathByName(DownloadInfo bean){
		if(bean==null||bean.getPkname()==null||bean.getPkname().equals(""))
			return null;
		
		StringBuffer path = new StringBuffer(CConstant.getFileDir());
		
		path.append("/"+bean.getPkname().replace('.', '_'));
		path.append("_"+bean.appid);
		
		path.append("_"+bean.versionCode);
		
		path.append(".apk");
		return path.toString();
	}
}
