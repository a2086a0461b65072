package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

/**
 * 市场返回的一个应用版本
 */
public class ScanAppResult implements IScanAppResult {

	private int downloadRank;

	private int id;

	private int mMarketAppId;

	/**
	 * null until set, unlike AppUgradeBean, whose pkname starts non-null.
	 */
	private String pkname;

	private String version;

	/**
	 * long, like AppUgradeBean's versioncode, so version codes compare without narrowing.
	 */
	private long versionCode;

	private String name;

	private String logoUrl;

	/**
	 * short, while AppUgradeBean's catalog is int and starts at -1; a new ScanAppResult starts at
	 * 0.
	 */
	private short catalog;

	/**
	 * int, so at most Integer.MAX_VALUE, while AppUgradeBean keeps sizes as long.
	 */
	private int size;

	private int oldSize;

	private String marketName;

	private String downloadUrl;

	private String lastUpdateTime;

	private String updateInfo;

	private String shortDescription;

	private String officialSigSha1;

	private String signatureSha1;

	private short minsdkversion;

	private int pathStatus;

	private String fromMD5;

	/**
	 * int like size; a copy into AppUgradeBean widens it to long without loss.
	 */
	private int patchSize;

	private int maxPatchSize;

	private String patchLoadUrl;

	@Override
	public int getDownloadRank() {
		return downloadRank;
	}

	public void setDownloadRank(int downloadRank) {
		this.downloadRank = downloadRank;
	}

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public int getmMarketAppId() {
		return mMarketAppId;
	}

	public void setmMarketAppId(int mMarketAppId) {
		this.mMarketAppId = mMarketAppId;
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
	public long getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	@Override
	public short getCatalog() {
		return catalog;
	}

	public void setCatalog(short catalog) {
		this.catalog = catalog;
	}

	@Override
	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int getOldSize() {
		return oldSize;
	}

	public void setOldSize(int oldSize) {
		this.oldSize = oldSize;
	}

	@Override
	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	@Override
	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	@Override
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	@Override
	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	@Override
	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	@Override
	public String getOfficialSigSha1() {
		return officialSigSha1;
	}

	public void setOfficialSigSha1(String officialSigSha1) {
		this.officialSigSha1 = officialSigSha1;
	}

	@Override
	public String getSignatureSha1() {
		return signatureSha1;
	}

	public void setSignatureSha1(String signatureSha1) {
		this.signatureSha1 = signatureSha1;
	}

	@Override
	public short getMinsdkversion() {
		return minsdkversion;
	}

	public void setMinsdkversion(short minsdkversion) {
		this.minsdkversion = minsdkversion;
	}

	@Override
	public int getPathStatus() {
		return pathStatus;
	}

	public void setPathStatus(int pathStatus) {
		this.pathStatus = pathStatus;
	}

	@Override
	public String getFromMD5() {
		return fromMD5;
	}

	public void setFromMD5(String fromMD5) {
		this.fromMD5 = fromMD5;
	}

	@Override
	public int getPatchSize() {
		return patchSize;
	}

	public void setPatchSize(int patchSize) {
		this.patchSize = patchSize;
	}

	@Override
	public int getMaxPatchSize() {
		return maxPatchSize;
	}

	public void setMaxPatchSize(int maxPatchSize) {
		this.maxPatchSize = maxPatchSize;
	}

	@Override
	public String getPatchLoadUrl() {
		return patchLoadUrl;
	}

	public void setPatchLoadUrl(String patchLoadUrl) {
		this.patchLoadUrl = patchLoadUrl;
	}
}
