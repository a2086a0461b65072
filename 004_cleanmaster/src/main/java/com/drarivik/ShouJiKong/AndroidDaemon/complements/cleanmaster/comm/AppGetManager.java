/*
 * Reads details of an installed package from PackageManager into ListAppBean objects and loads app
 * icons. getAppBeanByPkgName fills the name, version, package name, APK file time and system flag,
 * then builds up a size total. The obb size is always added, a data size is set first below API
 * 11, and a reflective getPackageSizeInfo call reports code and external sizes to an observer that
 * adds them onto the same bean. getListAppBeanFromPkgName fills only the basic fields and the APK
 * path into a bean the caller supplies. An unknown package gives an empty bean, an unchanged bean
 * or a null icon respectively.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.RemoteException;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AppGetManager {

	private static final String TAG = "AppGetManager";
	/**
	 * 根据报包名获取ListAppBean
	 * @param pkName  包名的String形式
	 * @param context Context实例
	 * @return  ListAppBean的实例，如果参数为空则返回null；如果包名对应的程序未安装，则返回未填充信息的ListAppBean
	 */
	public static ListAppBean getAppBeanByPkgName(String pkName, Context context){
		if(pkName==null||context==null)
			return null;
		final PackageManager pm=context.getPackageManager();
		if(pm==null)
			return null;
		// Returned even when the lookup throws NameNotFoundException, so an uninstalled package
		// yields a bean with nothing filled in.
		final ListAppBean lab=new ListAppBean();
		try{
			final PackageInfo packInfo = pm.getPackageInfo(pkName, 0);
			// The masked flags equal FLAG_SYSTEM only when that bit is set in
			// applicationInfo.flags.
			boolean isSysApp = ((ApplicationInfo.FLAG_SYSTEM & packInfo.applicationInfo.flags) == ApplicationInfo.FLAG_SYSTEM);
			// This alias to lab is what the anonymous observer captures, so the callback mutates
			// the same bean this method returns.
			ListAppBean bean=lab;
			IPackageStatsObserver.Stub observer=new IPackageStatsObserver.Stub() {
				
				@Override
				public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
						throws RemoteException {
					if (null != pStats && null != pStats.packageName&&null!=bean) {
						long apkSize = pStats.codeSize;
						// When the code size is 0 the data size is used instead; e.g. codeSize 0
						// and dataSize 5,000,000 adds 5,000,000.
						if (pStats.codeSize == 0) {
							apkSize = pStats.dataSize;
						}
						// Adds to the current total rather than replacing it, keeping the obb size
						// stored before the request was made.
						bean.setSize(bean.getSizeInt()+apkSize);
						if (Build.VERSION.SDK_INT >= 11) // externalCacheSize / externalDataSize
						{
							long dataSize=0;
							try {
								// The external fields are read by name via reflection. If a lookup
								// fails, only what was summed before the failure is added; e.g. if
								// only the cache field resolves, only the cache size is added.
								Field cacheSizeField = PackageStats.class
										.getField("externalCacheSize");
								dataSize += (Long) cacheSizeField.getLong(pStats);

								Field externalDatasize = PackageStats.class
										.getField("externalDataSize");

								dataSize += (Long) externalDatasize.getLong(pStats);

							} catch (Exception e) {
							}
							bean.setSize(bean.getSizeInt()+dataSize);
						}
					}
				}
			};
			
			lab.setVersioncode(packInfo.versionCode);
			lab.setPkname(packInfo.packageName);
			lab.setVersion(packInfo.versionName);
			lab.setName(packInfo.applicationInfo.loadLabel(pm).toString()
					.replace("\u00a0", ""));
			File tmpFile;
			tmpFile = new File(packInfo.applicationInfo.sourceDir);
			// The download time is the last-modified time of the APK at sourceDir;
			// File.lastModified returns 0 if the file cannot be read.
			lab.setDownloadTime(tmpFile.lastModified());

			lab.setIsSysApp(isSysApp);

			// Below API 11 this setSize replaces the total. It must run before the obb addition,
			// or the obb size would be overwritten.
			if (Build.VERSION.SDK_INT < 11) {
				long dataSize=Commons.getPkgAndroidDataSize(packInfo.packageName);
			lab.setSize(dataSize);
			}
//			set size for obb

			long obbSize = Commons.getObbAndroidDataSize(packInfo.packageName);
			// Always added, regardless of API level.
			lab.setSize(lab.getSizeInt() + obbSize);
			
			try {
				Method getPackageSizeInfoMethod = pm.getClass().getMethod("getPackageSizeInfo",
						String.class, IPackageStatsObserver.class);
				// The method is found by name on the runtime PackageManager class; any failure is
				// ignored, and the total then lacks the code and external sizes.
				getPackageSizeInfoMethod.invoke(pm, packInfo.packageName, observer);
				// Waits only 10 ms. A callback arriving later still adds to the bean after it has
				// been returned.
				Thread.sleep(10);
			} catch (Exception ex) {
			}
		}catch(PackageManager.NameNotFoundException e){
		}
		return lab;
	}
	/**
	 * 根据包名获取包名信息，保存到ListAppBean中
	 * 仅获取基本信息，包括包名，版本号，版本名，是否系统程序
	 * @param appInfo 要保存信息的ListAppBean
	 * @param pkName 要取得信息的包名
	 * @param context PackageManager
	 */
	public static void getListAppBeanFromPkgName(ListAppBean appInfo, String pkName, Context context){
		// With any null argument, appInfo is left unchanged.
		if(pkName==null||context==null||appInfo==null) return;
		PackageManager pm = context.getPackageManager();
		if(pm==null) return;
		try{
			PackageInfo packInfo = pm.getPackageInfo(pkName, 0);
			boolean isSysApp = ((ApplicationInfo.FLAG_SYSTEM & packInfo.applicationInfo.flags) == ApplicationInfo.FLAG_SYSTEM); 
			appInfo.setVersioncode(packInfo.versionCode);
			appInfo.setPkname(packInfo.packageName);
			appInfo.setVersion(packInfo.versionName);
			appInfo.setName(packInfo.applicationInfo.loadLabel(pm).toString().replace("\u00a0",""));
			// Stores the installed APK path, which getAppBeanByPkgName does not record.
			appInfo.setSoureApkUrl(packInfo.applicationInfo.sourceDir);
			appInfo.setIsSysApp(isSysApp);
		}catch(PackageManager.NameNotFoundException e){
			// getPackageInfo is the first call, so an unknown package leaves every field of
			// appInfo untouched.
			return;
		}
	}
	/**根据应用程序包名，获取应用程序的图标
	 * @param  strPackageName 包名的String形式
	 * @param context Context实例
	 * @return 程序的图标，如果包名对应的程序未安装或发生错误，则返回null
	 */
	public static Drawable getAppIconByPackagename(String strPackageName,Context context)
	{    
		Drawable appIcon=null;
		// An empty package name returns null without querying PackageManager.
		if(!strPackageName.equals(""))
		{
			try
			{
				PackageManager pm = context.getPackageManager(); 
				// A NameNotFoundException or any other exception falls through to return null.
				ApplicationInfo ai=pm.getApplicationInfo(strPackageName, 0);   
				if(ai!=null)
				{
					appIcon= ai.loadIcon(pm); 
				}
			}
			catch(Exception e)
			{
			}
		}
		return appIcon;
	}
}
