/*
 * Describes one cache junk entry found by a scan: its owning app, file path, file count, size
 * (held in JunkInfoBase), and the cache table and row it came from. The name, description and
 * warning are stored as raw strings and localized lazily. The first getter call with a resource id
 * set looks the text up through LocalStringDBUtil, in the table chosen by the cache table type,
 * then stores the result and sets a flag so later calls return it directly. compareTo orders
 * system cache entries first and the rest by descending size.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.db.DBManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.service.LocalStringDBUtil;

public class CacheInfo extends JunkInfoBase{
	/**
	 * Values for infoType; compareTo moves INFOTYPE_SYSTEMCACHE entries to the front.
	 */
	public static final int INFOTYPE_SYSTEMCACHE = 0;
	public static final int INFOTYPE_SYSTEMCACHEITEM = 1;
	public static final int INFOTYPE_APPCACHE = 2;


	private ApplicationInfo appInfo;
	private String appName;
	private int appCount = 1;
	private long cacheFileNum = 0;
	private String filePath;
	private int infoType;
	private String strWarning;
	/**
	 * Compared against the DBManager table ids to choose the table used for localized lookups.
	 */
	private byte cacheTableType = 0;
	private int cacheId = 0;
	private String desc;
	private int type = 0;
	/**
	 * -1 turns off localization, so the getters return the stored raw text unchanged.
	 */
	private int sRsid = -1;// 本地字符串id
	/**
	 * One flag per localized text; once set, the getter no longer consults the string database,
	 * even if the resource id changes later.
	 */
	private boolean bSelectedDes = false;
	private boolean bSelectedWarning = false;
	private boolean bSelectedAppName = false;

	public CacheInfo(){
		super(1);
	}
	
	public void setCacheFileNum(long cacheFileNum) {
		this.cacheFileNum = cacheFileNum;
	}

	public long getCacheFileNum() {
		return this.cacheFileNum;
	}
	
	public void setSrsid(int rsid) {
		this.sRsid = rsid;
	}
	public void setDescption(String des) {
		this.desc = des;
	}
	/**
	 * Maps the cache table type to cache1, cache2 or syscache; any other value yields an empty
	 * table name.
	 */
	private String getTableName(){
		String stableNameString = "";
		if (getCacheTableType() == DBManager.TABLE_ID_CACHE1) {
			stableNameString = "cache1";
		}else if(getCacheTableType() == DBManager.TABLE_ID_CACHE2){
			stableNameString = "cache2";
		}else if(getCacheTableType() == DBManager.TABLE_ID_SYS_CACHE){
			stableNameString = "syscache";
		}
		return stableNameString;
	}
	public String getDescption() {
		if (desc != null && sRsid != -1 && !bSelectedDes) { // de中文，资源ID判空，选择过标志
			String stableNameString = getTableName();
			// The trimmed raw description is passed along with the table, the desc column and the
			// resource id, and whatever the lookup returns replaces desc.
			desc = LocalStringDBUtil.getInstance().getLocalStringResourceOfDatabaseStringDataWithCacheDB(stableNameString, "desc", sRsid, desc.trim());
			setDescption(desc);
			// 标记已经修改了
			bSelectedDes = true;
		}
		return desc;
	}

	public void setWarning(String des) {
		this.strWarning = des;
	}
	public String getWarning() {
		if (strWarning != null && sRsid != -1 && !bSelectedWarning) { // de中文，资源ID判空，选择过标志
			String stableNameString = getTableName();
			// Same lazy lookup as the description, against the alertinfo column.
			String alertInfo = LocalStringDBUtil.getInstance().getLocalStringResourceOfDatabaseStringDataWithCacheDB(stableNameString, "alertinfo", sRsid, strWarning.trim());
			// 标记已经修改了
			bSelectedWarning = true;
			setWarning(alertInfo);
		}
		return strWarning;
	}
	
	/**
	 * Tests the stored warning as it is, without triggering localization, so it answers for the
	 * raw text until getWarning has run.
	 */
	public boolean isExistWaring(){
		return !TextUtils.isEmpty(strWarning);
	}
	
	public void setFilePath(String strFilePath) {
		this.filePath = strFilePath;
	}
	
	public String getFilePath() {
		return this.filePath;
	}
	
	public int getInfoType() {
		return this.infoType;
	}
	
	public long getSize(){
		return super.getSize();
	}
	
	public void setInfoType(int type) {
		this.infoType = type;
	}

	public ApplicationInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(ApplicationInfo mAppInfo) {
		this.appInfo = mAppInfo;
	}
	
	// 获取包名，如果appInfo为空则返回为null
	public String getPackageName(){
		return appInfo==null ? null : appInfo.packageName;
	}

	public String getAppName() {
		if (appName != null && sRsid != -1 && !bSelectedAppName) { // de中文，资源ID判空，选择过标志
			String stableNameString = getTableName();
			// Unlike the description and the warning, the name is passed untrimmed, against the
			// itemname column.
			String sAppname = LocalStringDBUtil.getInstance().getLocalStringResourceOfDatabaseStringDataWithCacheDB(stableNameString, "itemname", sRsid, appName);
			setAppName(sAppname);
			// 标记已经修改了
			bSelectedAppName  = true;
		}
		return appName;
	}
	
	/**
	 * Resolves to the app name, localized if a resource id is set.
	 */
	public String getName(){
		return getAppName();
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppCount() {
		return appCount;
	}

	public void setAppCount(int appCount) {
		this.appCount = appCount;
	}
	
	/**
	 * Table type and row id are set together; the type also decides which table getTableName
	 * returns.
	 */
	public void setCacheTableTypeId(byte cacheTableType,int cacheId)
	{
		this.cacheTableType = cacheTableType;
		this.cacheId = cacheId;
	}
	
	public byte getCacheTableType()
	{
		return cacheTableType;
	}
	
	public int getCacheId()
	{
		return cacheId;
	}
	
	public void setType(int type)
	{
		this.type = type;
	}
	
	public int getType()
	{
		return type;
	}

	/**
	 * Orders system cache first and the rest by descending size. For example, with this mSize 200
	 * and another's 500 the result is 300, so the larger entry sorts first. another must be a
	 * CacheInfo; null compares as equal, and when both are system cache this one returns -1.
	 */
	@Override
	public int compareTo(JunkInfoBase another) {
		
		if(another == null){
			return 0;
		}
		if (getInfoType() == INFOTYPE_SYSTEMCACHE) {
			return -1;
		}
		if (((CacheInfo)(another)).getInfoType() == INFOTYPE_SYSTEMCACHE) {
			return 1;
		}
		
		return (int)(((CacheInfo)(another)).mSize - mSize);

	}

	/**
	 * sRsid and the localization flags are left out of the text.
	 */
	@Override
	public String toString() {
		return "CacheInfo [appInfo=" + appInfo + ", appName=" + appName
				+ ", appCount=" + appCount + ", cacheFileNum=" + cacheFileNum
				+ ", filePath=" + filePath + ", infoType=" + infoType
				+ ", strWarning=" + strWarning + ", cacheTableType="
				+ cacheTableType + ", cacheId=" + cacheId + ", desc=" + desc
				+ ", type=" + type + "]";
	}

	

}
