package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 定义应用程序信息及信息操作, 专门用于更新的数据类
 */
public class AppUgradeBean implements IAppUpgradeBean {
	/**
	 * 应用id
	 */
	private int id;

	/**
	 * 应用名称
	 */
	private String name;

	/**
	 * 包名
	 */
	private String pkname = "";

	/**
	 * 版本名
	 */
	private String version;

	/**
	 * 版本号
	 */
	private long versioncode;

	/**
	 * 新版本名
	 */
	private String newversion;

	/**
	 * 新版本号
	 */
	private long newversioncode;

	/**
	 * 大小, bytes
	 */
	private long size;

	/**
	 * 原文件大小
	 */
	private long oldSize;

	/**
	 * 补丁包大小
	 */
	private long patchSize;

	/**
	 * 补丁包url
	 */
	private String patchLoadUrl;

	/**
	 * 安装包路径
	 */
	private String soureApkUrl;

	/**
	 * 是否是系统应用
	 */
	private boolean isSysApp;

	/**
	 * 应用程序签名Sha1
	 */
	private String signatureSha1 = "";

	/**
	 * 官方签名Sha1
	 */
	private String officialSigSha1;

	/**
	 * 签名的MD5
	 */
	private String signatureMd5;

	/**
	 * 签名类型: 0 整包, 4 差分补丁, 1/2 其它签名, -1 未知
	 */
	private int signatureType = -1;

	/**
	 * 安装包MD5
	 */
	private String mMD5;

	/**
	 * 列表中是否选中
	 */
	private boolean needlist_app_checked = true;

	private int searchResult;

	/**
	 * 数据标识符
	 */
	private String tab1;

	/**
	 * 安装路径
	 */
	private String path;

	private String mAppMark;

	private String mAppMarkName;

	private String subCatalogName;

	/**
	 * 应用分类
	 */
	private String mAppKindId;

	/**
	 * 下载时间
	 */
	private long downloadTime;

	private long downloadSuccessTime;

	/**
	 * 分类
	 */
	private int catalog = -1;

	/**
	 * 市场名
	 */
	private String marketname = "";

	/**
	 * 最小SDK版本
	 */
	private short mMinsdkVersion;

	private int union;

	private int action = -1;

	/**
	 * APP使用排名
	 */
	private int appUsedRank;

	/**
	 * 是否是列表内升级
	 */
	private boolean upgradeListbean;

	/**
	 * 下载进度
	 */
	private int tempprogressdata;

	/**
	 * 软件总数
	 */
	private int totalNum;

	private String adActionTypes;

	private String adPopupTypes;

	/**
	 * Kept by reference: the copy constructor gives both beans the same array.
	 */
	private byte[] logoBytes;

	/**
	 * 当前应用的下载类型
	 */
	private int downLoadType = -2;

	/**
	 * 下载排名
	 */
	private int downloadRankInt;

	/**
	 * 病毒种类
	 */
	private int virusKind;

	/**
	 * 此版本的最后更新时间
	 */
	private String lastUpdateTime;

	/**
	 * 下载连接
	 */
	private String downloadUrl;

	/**
	 * 图标链接地址
	 */
	private String logoUrl;

	private CharSequence tagName;

	private String firstLetter;

	private boolean isAtuoUninstalling;

	private String logoThUrls;

	private int mMarketAppId;

	/**
	 * 更新说明
	 */
	private String updateInfo;

	/**
	 * 简要描述
	 */
	private String description;

	/**
	 * Defaults come from the field initializers: pkname and signatureSha1 non-null, signatureType,
	 * catalog and action -1, downLoadType -2, needlist_app_checked true.
	 */
	public AppUgradeBean() {
	}

	/**
	 * 复制构造函数: every field of o is copied.
	 */
	public AppUgradeBean(AppUgradeBean o) {
		// getDeclaredFields lists only fields declared here; a subclass's own fields are not
		// copied.
		for (Field f : AppUgradeBean.class.getDeclaredFields()) {
			// Static fields are shared by the class and are left alone.
			if (!Modifier.isStatic(f.getModifiers())) {
				try {
					// Private fields are reachable here because the reflective caller is this
					// class itself. The copy is shallow: logoBytes and tagName end up shared. A
					// null o throws NullPointerException, which is not caught.
					f.set(this, f.get(o));
				} catch (IllegalAccessException e) {
				}
			}
		}
	}

	/**
	 * 应用大小, MB to one decimal place, at least 0.1
	 */
	@Override
	public double getSize() {
		// Bytes to MB, rounded half up to one decimal. For example 4194304 gives 4.0, 1572864
		// gives 1.5, and 50000 gives 0.048, which rounds to 0.0.
		double mb = Math.round(((double) size) / 1024 / 1024 * 10) / 10.0;
		// Zero, negative and sub-0.05 MB sizes all report 0.1, so a shown size is never 0.
		return mb > 0 ? mb : 0.1;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getPkname() {
		return pkname;
	}

	public void setPkname(String pkname) {
		this.pkname = pkname;
	}

	@Override
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public long getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(long versioncode) {
		this.versioncode = versioncode;
	}

	@Override
	public String getNewversion() {
		return newversion;
	}

	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}

	@Override
	public long getNewversioncode() {
		return newversioncode;
	}

	public void setNewversioncode(long newversioncode) {
		this.newversioncode = newversioncode;
	}

	@Override
	public long getSizeInt() {
		// The raw byte count behind getSize.
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public long getOldSize() {
		return oldSize;
	}

	public void setOldSize(long oldSize) {
		this.oldSize = oldSize;
	}

	@Override
	public long getPatchSize() {
		return patchSize;
	}

	public void setPatchSize(long patchSize) {
		this.patchSize = patchSize;
	}

	@Override
	public String getPatchLoadUrl() {
		return patchLoadUrl;
	}

	public void setPatchLoadUrl(String patchLoadUrl) {
		this.patchLoadUrl = patchLoadUrl;
	}

	@Override
	public String getSoureApkUrl() {
		return soureApkUrl;
	}

	public void setSoureApkUrl(String soureApkUrl) {
		this.soureApkUrl = soureApkUrl;
	}

	@Override
	public boolean getIsSysApp() {
		return isSysApp;
	}

	public void setIsSysApp(boolean isSysApp) {
		this.isSysApp = isSysApp;
	}

	@Override
	public String getSignatureSha1() {
		return signatureSha1;
	}

	public void setSignatureSha1(String signatureSha1) {
		this.signatureSha1 = signatureSha1;
	}

	@Override
	public String getOfficialSigSha1() {
		return officialSigSha1;
	}

	public void setOfficialSigSha1(String officialSigSha1) {
		this.officialSigSha1 = officialSigSha1;
	}

	/**
	 * Not part of IAppUpgradeBean, so a host bean read through AppUpgradeBeanAdapter never
	 * supplies it.
	 */
	public String getSignatureMd5() {
		return signatureMd5;
	}

	public void setSignatureMd5(String signatureMd5) {
		this.signatureMd5 = signatureMd5;
	}

	@Override
	public int getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}

	@Override
	public String getMD5() {
		return mMD5;
	}

	public void setMD5(String mMD5) {
		this.mMD5 = mMD5;
	}

	@Override
	public boolean isNeedlist_app_checked() {
		return needlist_app_checked;
	}

	public void setNeedlist_app_checked(boolean needlist_app_checked) {
		this.needlist_app_checked = needlist_app_checked;
	}

	@Override
	public int getSearchResult() {
		return searchResult;
	}

	public void setSearchResult(int searchResult) {
		this.searchResult = searchResult;
	}

	@Override
	public String getTab1() {
		return tab1;
	}

	public void setTab1(String tab1) {
		this.tab1 = tab1;
	}

	@Override
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public String getmAppMark() {
		return mAppMark;
	}

	public void setmAppMark(String mAppMark) {
		this.mAppMark = mAppMark;
	}

	@Override
	public String getmAppMarkName() {
		return mAppMarkName;
	}

	public void setmAppMarkName(String mAppMarkName) {
		this.mAppMarkName = mAppMarkName;
	}

	@Override
	public String getSubCatalogName() {
		return subCatalogName;
	}

	public void setSubCatalogName(String subCatalogName) {
		this.subCatalogName = subCatalogName;
	}

	@Override
	public String getmAppKindId() {
		return mAppKindId;
	}

	public void setmAppKindId(String mAppKindId) {
		this.mAppKindId = mAppKindId;
	}

	@Override
	public long getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	@Override
	public long getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	public void setDownloadSuccessTime(long downloadSuccessTime) {
		this.downloadSuccessTime = downloadSuccessTime;
	}

	@Override
	public int getCatalog() {
		return catalog;
	}

	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}

	@Override
	public String getMarketname() {
		return marketname;
	}

	public void setMarketname(String marketname) {
		this.marketname = marketname;
	}

	@Override
	public short getmMinsdkVersion() {
		return mMinsdkVersion;
	}

	public void setmMinsdkVersion(short mMinsdkVersion) {
		this.mMinsdkVersion = mMinsdkVersion;
	}

	@Override
	public int getUnion() {
		return union;
	}

	public void setUnion(int union) {
		this.union = union;
	}

	@Override
	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	@Override
	public int getAppUsedRank() {
		return appUsedRank;
	}

	@Override
	public void setAppUsedRank(int appUsedRank) {
		this.appUsedRank = appUsedRank;
	}

	@Override
	public boolean isUpgradeListbean() {
		return upgradeListbean;
	}

	public void setUpgradeListbean(boolean upgradeListbean) {
		this.upgradeListbean = upgradeListbean;
	}

	@Override
	public int getTempprogressdata() {
		return tempprogressdata;
	}

	public void setTempprogressdata(int tempprogressdata) {
		this.tempprogressdata = tempprogressdata;
	}

	@Override
	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	@Override
	public String getAdActionTypes() {
		return adActionTypes;
	}

	public void setAdActionTypes(String adActionTypes) {
		this.adActionTypes = adActionTypes;
	}

	@Override
	public String getAdPopupTypes() {
		return adPopupTypes;
	}

	public void setAdPopupTypes(String adPopupTypes) {
		this.adPopupTypes = adPopupTypes;
	}

	@Override
	public byte[] getLogoBytes() {
		return logoBytes;
	}

	public void setLogoBytes(byte[] logoBytes) {
		this.logoBytes = logoBytes;
	}

	@Override
	public int getDownLoadType() {
		return downLoadType;
	}

	public void setDownLoadType(int downLoadType) {
		this.downLoadType = downLoadType;
	}

	@Override
	public int getDownloadRankInt() {
		return downloadRankInt;
	}

	public void setDownloadRankInt(int downloadRankInt) {
		this.downloadRankInt = downloadRankInt;
	}

	@Override
	public int getVirusKind() {
		return virusKind;
	}

	public void setVirusKind(int virusKind) {
		this.virusKind = virusKind;
	}

	@Override
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	@Override
	public CharSequence getTagName() {
		return tagName;
	}

	public void setTagName(CharSequence tagName) {
		this.tagName = tagName;
	}

	@Override
	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}

	@Override
	public boolean isAtuoUninstalling() {
		return isAtuoUninstalling;
	}

	public void setIsAtuoUninstalling(boolean isAtuoUninstalling) {
		this.isAtuoUninstalling = isAtuoUninstalling;
	}

	@Override
	public String getLogoThUrls() {
		return logoThUrls;
	}

	public void setLogoThUrls(String logoThUrls) {
		this.logoThUrls = logoThUrls;
	}

	@Override
	public int getmMarketAppId() {
		return mMarketAppId;
	}

	public void setmMarketAppId(int mMarketAppId) {
		this.mMarketAppId = mMarketAppId;
	}

	@Override
	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
