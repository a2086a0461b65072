/*
 * Mutable description of one plugin, identified by package name and version, holding compatibility
 * limits, the proxy-host mode, the class names of its receivers and services, and the entry points
 * shown for it. File locations come from package name and version through PluginFileUtils. The APK
 * at that path is parsed with PackageManager.getPackageArchiveInfo both for the cached
 * ApplicationInfo and for each entry's activity icon, so package name and version must be set
 * before entries are added. Extension services and receivers are kept as group-to-class maps,
 * parsed from and joined back into strings by PluginFileUtils with ':' and '|' as separators.
 */
package com.tencent.assistant.plugin;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.qq.AppService.AstApp;
import com.tencent.assistant.plugin.mgr.PluginFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PluginInfo {
	
	
	public final static String META_DATA_DOCK_SEC_SERVICE = "dock_sec_service";
	
	private int version; // 版本
	private String packageName; // 包名
	private int pkgid; // packageid
	private int minBaoVersion; // 插件兼容最低宝宝版本号
	private int minApiLevel; // 插件兼容最低宝宝的API等级
	private int minFLevel; // 插件兼容最低宝宝的F等级
	/// 插件代理宿主类型
	private int inProcess;
	/// 主类名称
	private String launchApplication;
	
	/**
	 * Filled lazily by getApplicationInfo from the APK, and stays null until a parse succeeds.
	 */
	private ApplicationInfo applicationInfo;
	
	/**
	 * Kept in insertion order; entries with the same start activity are allowed, and lookup
	 * returns the first match.
	 */
	private List<PluginEntry> entryList = new ArrayList<PluginEntry>();
	
	//短信广播接收类
	private String smsReceiverImpl;
	//主广播接收类
	private String mainReceiverImpl;
	//apk拉起广播接收类
	private String apkRecieverImpl;
	//发送短信状态广播接收类
	private String smsSentReceiverImpl;
	//auther广播接收类
	private String authorReceiverImpl;
	//heartbeat广播接收类
	private String heartBeatReceiverImpl;
	
	//应用Service实现类
	private String AppServiceImpl;
	
	//Ipc Service实现类
	private String ipcServiceImpl;
	
	//dock栏广播接收类
	private String dockReceiverImpl;
	//加速服务
	private String accelerationServiceImpl;
	// 扩展接入--服务实现
	private Map extendServiceMap;
	
	//扩展接入--广播接收类
	private Map extendReceiverMap;
	

	public String getDockReceiverImpl() {
		return dockReceiverImpl;
	}

	public void setDockReceiverImpl(String dockReceiverImpl) {
		this.dockReceiverImpl = dockReceiverImpl;
	}

	public String getAccelerationServiceImpl() {
		return accelerationServiceImpl;
	}

	public void setAccelerationServiceImpl(String accelerationServiceImpl) {
		this.accelerationServiceImpl = accelerationServiceImpl;
	}

	public String getHeartBeatReceiverImpl() {
		return heartBeatReceiverImpl;
	}

	public void setHeartBeatReceiverImpl(String heartBeatReceiverImpl) {
		this.heartBeatReceiverImpl = heartBeatReceiverImpl;
	}

	public String getAuthorReceiverImpl() {
		return authorReceiverImpl;
	}

	public void setAuthorReceiverImpl(String authorReceiverImpl) {
		this.authorReceiverImpl = authorReceiverImpl;
	}

	public String getSmsSentReceiverImpl() {
		return smsSentReceiverImpl;
	}

	public void setSmsSentReceiverImpl(String smsSentReceiverImpl) {
		this.smsSentReceiverImpl = smsSentReceiverImpl;
	}

	
	public String getLaunchApplication() {
		return launchApplication;
	}

	public void setLaunchApplication(String launchApplication) {
		this.launchApplication = launchApplication;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getPkgid() {
		return pkgid;
	}

	public void setPkgid(int pkgid) {
		this.pkgid = pkgid;
	}

	public int getMinBaoVersion() {
		return minBaoVersion;
	}

	public void setMinBaoVersion(int minBaoVersion) {
		this.minBaoVersion = minBaoVersion;
	}

	public int getMinApiLevel() {
		return minApiLevel;
	}

	public void setMinApiLevel(int minApiLevel) {
		this.minApiLevel = minApiLevel;
	}

	public int getMinFLevel() {
		return minFLevel;
	}

	public void setMinFLevel(int minFLevel) {
		this.minFLevel = minFLevel;
	}

	public int getInProcess() {
		return inProcess;
	}

	public void setInProcess(int inProcess) {
		this.inProcess = inProcess;
	}
	

	public String getSmsReceiverImpl() {
		return smsReceiverImpl;
	}

	public void setSmsReceiverImpl(String smsReceiverImpl) {
		this.smsReceiverImpl = smsReceiverImpl;
	}

	/**
	 * 
	 * 增加插件入口地址
	 * @param name 入口名称
	 * @param startActivity 开始Acitivty
	 */
	public void addEntry(String name,String startActivity) {
		
		// The icon is read from the APK now, so the file must already exist at getPluginApkPath; a
		// missing file or activity gives a null icon, not an error.
		Drawable draw = getAcitivityIcon(startActivity);
		PluginEntry pluginEntry = new PluginEntry(this,name,draw,startActivity);
		this.entryList.add(pluginEntry);
	}
	
	/**
	 * Returns the list field itself, so changes a caller makes to it change this plugin's entries.
	 */
	public List<PluginEntry> getPluginEntryList(){
		return this.entryList;
	}
	
	/**
	 * 插件唯一访问的Key
	 */
	public String getPluginUniqueKey() {
		// The key depends on both package name and version, so each version of a plugin gets its
		// own key.
		return PluginFileUtils.getUniqueKey(packageName, version);
	}
	
	/**
	 * 插件Apk路径
	 */
	public String getPluginApkPath() {
		return PluginFileUtils.getApkPath(packageName, version);
	}
	
	/**
	 * 插件Apk so存放目录
	 */
	public String getPluginLibPath() {
		// Keyed on package name only, so all versions share it, as in
		// PluginHelper.getPluginLibDir.
		return PluginFileUtils.getLibDir(packageName);
	}
	/**
	 * Synchronized so concurrent callers parse the APK only once after it succeeds; a failed parse
	 * leaves the field null, and the next call tries again.
	 */
	public synchronized ApplicationInfo getApplicationInfo(){
		if(applicationInfo == null){
			PackageInfo info = AstApp.getInstance().getPackageManager().getPackageArchiveInfo(getPluginApkPath(),PackageManager.GET_ACTIVITIES);
			if(info != null){
				applicationInfo = info.applicationInfo;
			}
		}
		return applicationInfo;
	}
	
	/**
	 * Parses the archive again instead of using the cached ApplicationInfo, and returns null when
	 * parsing fails or no activity matches.
	 */
	private Drawable getAcitivityIcon(String activityName){
		PackageManager pm = AstApp.getInstance().getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(getPluginApkPath(), PackageManager.GET_ACTIVITIES);
		if( info != null && info.applicationInfo != null){
			String pluginApkPath = getPluginApkPath();
			// Points both source paths at the APK so PackageManager can load resources from an
			// archive that is not installed.
			info.applicationInfo.sourceDir = pluginApkPath;
			info.applicationInfo.publicSourceDir = pluginApkPath;
			
			ActivityInfo[] acList = info.activities;
			if(acList != null && acList.length > 0 ){
				try{
					for(ActivityInfo ai : acList){
						// Matched exactly, so activityName must be the fully qualified class name
						// that the manifest parser reports.
						if(ai.name != null && ai.name.equals( activityName )){
							return pm.getDrawable(info.packageName, ai.getIconResource(), info.applicationInfo);
						}
					}
				}catch(Throwable t){
					// Any failure while loading the drawable is printed and treated as no icon.
					t.printStackTrace();
				}
			}
			
		}
		return null;
	}

	public String getMainReceiverImpl() {
		return mainReceiverImpl;
	}

	public void setMainReceiverImpl(String mainReceiverImpl) {
		this.mainReceiverImpl = mainReceiverImpl;
	}

	public String getApkRecieverImpl() {
		return apkRecieverImpl;
	}

	public void setApkRecieverImpl(String apkRecieverImpl) {
		this.apkRecieverImpl = apkRecieverImpl;
	}

	public String getAppServiceImpl() {
		return AppServiceImpl;
	}

	public void setAppServiceImpl(String appServiceImpl) {
		AppServiceImpl = appServiceImpl;
	}

	public String getIpcServiceImpl() {
		return ipcServiceImpl;
	}

	public void setIpcServiceImpl(String ipcServiceImpl) {
		this.ipcServiceImpl = ipcServiceImpl;
	}

	
	/**
	 * Linear search for the first entry whose start activity equals the argument; null when the
	 * list is empty or nothing matches.
	 */
	public PluginEntry getPluginEntryByStartActivity(String startActivity){
		if(this.entryList != null && entryList.size() > 0){
			Iterator iter = entryList.iterator();
			while(iter.hasNext()){
				PluginEntry item = (PluginEntry)iter.next();
				if(item.getStartActivity() != null){
					if(item.getStartActivity().equals(startActivity) == true){
						return item ;
					}
				}
			}
		}
		return null;
	}
	/**
	 * 
	 * 获取全部扩展Service类，拼接为字符串
	 * @return
	 */
	public String getExtendServiceImpl(){
		// Joins the map back into a single string; an unset map is handed to PluginFileUtils as
		// null.
		return PluginFileUtils.joinMap(extendServiceMap, ":", "|");
	}
	/**
	 * 
	 * 获取指定组的扩展Service类
	 * @param group
	 * @return
	 */
	public String getExtendServiceImpl(String group){
		if(this.extendServiceMap != null){
			// Null when no map has been set or the group is absent.
			return (String)extendServiceMap.get(group);
		}
		return null;
	}
	/**
	 * 
	 * 加载配置的扩展类  key:value于的方式表现 key为扩展接口类型 Value关联的扩展业务实现
	 * @param extendServiceImpl
	 */
	public void setExtendServiceImpl(String extendServiceImpl){
		// Replaces the whole map, dropping any groups added earlier through addExtendServiceImpl.
		extendServiceMap = PluginFileUtils.splitToMap(extendServiceImpl, ":", "|");
	}
	/**
	 * 
	 * 增加扩展Service
	 * @param group 所属组
	 * @param value 值
	 * 
	 */
	public synchronized void addExtendServiceImpl(String group,String value) {
		// Creates the map on first use; adding a group again overwrites its earlier value.
		if(extendServiceMap == null){
			extendServiceMap = new HashMap();
		}
		extendServiceMap.put(group, value);
	}
	/**
	 * 
	 * 获取扩展Receiver
	 * @return
	 */
	public String getExtendReceiverImpl(){
		return PluginFileUtils.joinMap(extendReceiverMap, ":", "|");
	}
	/**
	 * 加载配置的扩展类  key:value于的方式表现 key为扩展接口类型 Value关联的扩展业务实现
	 * @param extendServiceImpl
	 */
	public void setExtendReceiverImpl(String extendServiceImpl){
		// Replaces the whole receiver map, dropping groups added earlier through
		// addExtendReceiverImpl.
		extendReceiverMap = PluginFileUtils.splitToMap(extendServiceImpl, ":", "|");
	}
	
	public synchronized void addExtendReceiverImpl(String group,String value){
		// Creates the map on first use; adding a group again overwrites its earlier value.
		if(extendReceiverMap == null){
			extendReceiverMap = new HashMap();
		}
		extendReceiverMap.put(group, value);
	}
	
	@Override
	public String toString() {
	    // applicationInfo prints as null until getApplicationInfo has succeeded, and entries print
	    // through PluginEntry.toString.
	    return "PluginInfo{" +
	            "version=" + version +
	            ", packageName='" + packageName + '\'' +
	            ", pkgid=" + pkgid +
	            ", minBaoVersion=" + minBaoVersion +
	            ", minApiLevel=" + minApiLevel +
	            ", minFLevel=" + minFLevel +
	            ", inProcess=" + inProcess +
	            ", launchApplication='" + launchApplication + '\'' +
	            ", applicationInfo=" + applicationInfo +
	            ", entryList=" + entryList +
	            ", smsReceiverImpl='" + smsReceiverImpl + '\'' +
	            ", mainReceiverImpl='" + mainReceiverImpl + '\'' +
	            ", apkRecieverImpl='" + apkRecieverImpl + '\'' +
	            ", smsSentReceiverImpl='" + smsSentReceiverImpl + '\'' +
	            ", authorReceiverImpl='" + authorReceiverImpl + '\'' +
	            ", heartBeatReceiverImpl='" + heartBeatReceiverImpl + '\'' +
	            ", AppServiceImpl='" + AppServiceImpl + '\'' +
	            ", ipcServiceImpl='" + ipcServiceImpl + '\'' +
	            ", dockReceiverImpl='" + dockReceiverImpl + '\'' +
	            ", accelerationServiceImpl='" + accelerationServiceImpl + '\'' +
	            ", extendServiceMap=" + extendServiceMap +
	            ", extendReceiverMap=" + extendReceiverMap +
	            '}';
	}

	/**
	 * One entry point of a plugin: a display name, the icon read from the APK, the activity it
	 * starts, and a back reference to the owning PluginInfo.
	 */
	public static class PluginEntry {

		public PluginEntry(PluginInfo hostPlugInfo,String name, Drawable icon,
				String startActivity) {
			super();
			this.hostPlugInfo = hostPlugInfo;
			this.name = name;
			this.icon = icon;
			this.startActivity = startActivity;
		}
		private PluginInfo hostPlugInfo;
		private String name;
		private Drawable icon;
		private String startActivity;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public Drawable getIcon() {
			return icon;
		}
		public void setIcon(Drawable icon) {
			this.icon = icon;
		}
		public String getStartActivity() {
			return startActivity;
		}
		public void setStartActivity(String startActivity) {
			this.startActivity = startActivity;
		}
		
		public PluginInfo getHostPlugInfo() {
			return hostPlugInfo;
		}
		@Override
		public String toString() {
			// Leaves out hostPlugInfo, which keeps PluginInfo.toString from recursing through
			// entryList back into the host.
			return "PluginEntry{name='" + name + "', icon=" + icon
					+ ", startActivity='" + startActivity + "'}";
		}
	}
}
