/*
 * Holds the record for one app download: who the app is, where to fetch it, sizes, progress,
 * resume offset, state, and version and signature data. It is filled either field by field through
 * setters or all at once from a ListAppBean. clone copies the stored fields into a fresh object,
 * and getRemainSizeMb works out from fileSize and progress how much is still to fetch.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueue;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IDownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;

public class DownloadInfo implements BaseQueue, IDownloadInfo {

	// 文件大小
	public long fileSize = 0;
	// 总大小
	private long allSize = 0;
	// 下载进度(百分比)
	private int progress = 0;
	// 下载的url
	private String downloadUrl;
	// 起始位置
	private long startPos = 0;
	// 程序的id
	public int appid;
	// 程序的名称
	private String appname;
	// 是否更新程序
	private int isupgrade = 0;
	// logo的url
	private String logoUrl = null;
	// 程序的包名
	private String pkname = null;
	// 下载的状态
	private int downloadstate = -1;
	// 是否有error
	public boolean hasError = false;
	/**
	 * Being transient, the listener is left out of Java serialization, and clone does not copy it
	 * either, so it lives only on this in-memory instance.
	 */
	public transient ProgressListener downloadTask = null;
	/**
	 * Stays -1 until a value comes from a ListAppBean or the setter; the value 4 on an upgrade
	 * switches the constructor to patch download.
	 */
	public int signatureType = -1;
	public long versionCode;
	public String signatureSha1;
	public String versionName;
	public String marketName;
	// 下载成功时间
	private long downloadSuccessTime;
	private int mMarketAppId = 0;

	/**
	 * Zeroed by the bean constructor and carried over by clone; it is not reset anywhere else
	 * here.
	 */
	public long reqHeadLen;

	/**
	 * Neither constructor sets it, so it is 0 until setIsSend is called; clone copies it but
	 * toString leaves it out.
	 */
	private int isSend;

	private int isUseBackupApkPath = 0;

	public DownloadInfo() {
	}

	/**
	 * Starts a fresh download: state -1, progress, start position, header length and success time
	 * all zero, and fileSize equal to the full package size unless the patch branch below replaces
	 * it.
	 */
	public DownloadInfo(ListAppBean listAppBean) {
		appid = listAppBean.getId();
		appname = listAppBean.getName();
		pkname = listAppBean.getPkname();
		downloadUrl = listAppBean.getDownloadUrl();

		downloadstate = -1;
		fileSize = listAppBean.getSizeInt();
		progress = 0;
		startPos = 0;
		reqHeadLen = 0;
		downloadSuccessTime = 0;

		// 版本信息
		if (listAppBean.getNewversioncode() > 0) {
			versionCode = listAppBean.getNewversioncode();
			versionName = listAppBean.getNewversion();
		} else {
			versionCode = listAppBean.getVersioncode();
			versionName = listAppBean.getVersion();
		}
		signatureSha1 = listAppBean.getSignatureSha1();
		signatureType = listAppBean.getSignatureType();
		marketName = listAppBean.getMarketname();
		mMarketAppId = listAppBean.getmMarketAppId();

		// For an upgrade of signature type 4 the patch is fetched instead: fileSize becomes the
		// patch size, allSize keeps the full size and the URL points at the patch. In every other
		// case allSize stays 0.
		if (listAppBean.isUpgradeListbean()) {
			isupgrade = 1;
			if (listAppBean.getSignatureType() == 4) {
				fileSize = listAppBean.getPatchSize();
				allSize = listAppBean.getSizeInt();
				downloadUrl = listAppBean.getPatchLoadUrl();
			}

		}

		// The stored logo is whatever ImageUtil2 builds from the logo URL and its thumbnail URL
		// list, not the raw logo URL.
		logoUrl = ImageUtil2.buildThumbnailUrl(listAppBean.getLogoUrl(),
				listAppBean.getLogoThUrls());
	}

	@Override
	public String toString() {
		// Lists every stored field except isSend and the transient listener.
		return "DownloadInfo [fileSize=" + fileSize + ", allSize=" + allSize
				+ ", progress=" + progress + ", downlaodurl=" + downloadUrl
				+ ", startPos=" + startPos + ", appid=" + appid + ", appname="
				+ appname + ", isupgrade=" + isupgrade + ", logoUrl=" + logoUrl
				+ ", pkname=" + pkname + ", downloadstate=" + downloadstate
				+ ", hasError=" + hasError + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", signatureSha1="
				+ signatureSha1 + ", signatureType=" + signatureType
				+ ", marketName=" + marketName + ", downloadSuccessTime="
				+ downloadSuccessTime + ", mMarketAppId=" + mMarketAppId
				+ ", reqHeadLen=" + reqHeadLen + ", isUseBackupApkPath="
				+ isUseBackupApkPath + "]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds the copy by hand instead of calling super.clone, and returns null when appid is
		// 0. hasError and downloadTask are not copied, so the copy starts with hasError false and
		// no listener.
		DownloadInfo append;
		if (appid == 0) {
			append = null;
		} else {
			append = new DownloadInfo();
			append.fileSize = this.fileSize;
			append.allSize = this.allSize;
			append.progress = this.progress;
			append.downloadUrl = this.downloadUrl;
			append.startPos = this.startPos;
			append.appid = this.appid;
			append.appname = this.appname;
			append.isupgrade = this.isupgrade;
			append.logoUrl = this.logoUrl;
			append.pkname = this.pkname;
			append.downloadstate = this.downloadstate;

			append.versionCode = this.versionCode;
			append.versionName = this.versionName;
			append.signatureSha1 = this.signatureSha1;
			append.signatureType = this.signatureType;
			append.marketName = this.marketName;
			append.downloadSuccessTime = this.downloadSuccessTime;
			append.mMarketAppId = this.mMarketAppId;
			append.reqHeadLen = this.reqHeadLen;
			append.isUseBackupApkPath = this.isUseBackupApkPath;
			append.isSend = this.isSend;
		}
		return append;

	}

	/**
	 * The listener is kept only by reference and is not part of the copied or serialized state.
	 */
	public final void setDownloadTask(ProgressListener task) {
		downloadTask = task;
	}

	public final ProgressListener getDownloadTask() {
		return downloadTask;
	}

	@Override
	public String getPkname() {
		return pkname;
	}

	@Override
	public void setPkname(String pkname) {
		this.pkname = pkname;
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}

	@Override
	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	@Override
	public int getIsupgrade() {
		return isupgrade;
	}

	@Override
	public void setIsupgrade(int isupgrade) {
		this.isupgrade = isupgrade;
	}

	@Override
	public long getFileSize() {
		return fileSize;
	}

	@Override
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public long getAllSize() {
		return allSize;
	}

	@Override
	public void setAllSize(long allSize) {
		this.allSize = allSize;
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public String getDownlaodurl() {
		return downloadUrl;
	}

	@Override
	public void setDownlaodurl(String downlaodurl) {
		this.downloadUrl = downlaodurl;
	}

	@Override
	public long getStartPos() {
		return startPos;
	}

	@Override
	public void setStartPos(long startPos) {
		this.startPos = startPos;
	}

	@Override
	public int getAppid() {
		return appid;
	}

	@Override
	public void setAppid(int appid) {
		this.appid = appid;
	}

	@Override
	public String getAppname() {
		return appname;
	}

	@Override
	public void setAppname(String appname) {
		this.appname = appname;
	}

	@Override
	public int getDownloadstate() {
		return downloadstate;
	}

	@Override
	public void setDownloadstate(int downloadstate) {
		this.downloadstate = downloadstate;
	}

	@Override
	public long getDownloadSuccessTime() {
		return downloadSuccessTime;
	}

	@Override
	public void setDownloadSuccessTime(long downloadTime) {
		this.downloadSuccessTime = downloadTime;
	}

	@Override
	public int getmMarketAppId() {
		return mMarketAppId;
	}

	@Override
	public void setmMarketAppId(int mMarketAppId) {
		this.mMarketAppId = mMarketAppId;
	}

	/**
	 * Bytes left are fileSize times the unfinished percent, then converted to MiB and rounded to
	 * one decimal. For example, fileSize 5,000,000 at progress 40 gives 3,000,000 bytes, which is
	 * 2.861 MiB, times 10 is 28.61, rounded to 29, so the result is 2.9.
	 */
	public final double getRemainSizeMb() {
		// fileSize * (100 - progress) is computed in long arithmetic before the division by 100.0,
		// so the percent is not truncated to a whole number first.
		double remain = fileSize * (100 - progress) / 100.0;
		remain = Math.round(remain / 1024.0 / 1024.0 * 10) / 10.0;
		return remain;
	}

	@Override
	public long getVersionCode() {
		return versionCode;
	}

	@Override
	public void setVersionCode(long versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public String getVersionName() {
		return versionName;
	}

	@Override
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	@Override
	public String getSignatureSha1() {
		return signatureSha1;
	}

	@Override
	public void setSignatureSha1(String signatureSha1) {
		this.signatureSha1 = signatureSha1;
	}

	@Override
	public int getSignatureType() {
		return signatureType;
	}

	@Override
	public void setSignatureType(int signatureType) {
		this.signatureType = signatureType;
	}

	@Override
	public String getMarketName() {
		return marketName;
	}

	@Override
	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	@Override
	public long getReqHeadLen() {
		return reqHeadLen;
	}

	@Override
	public void setReqHeadLen(long reqHeadLen) {
		this.reqHeadLen = reqHeadLen;
	}

	@Override
	public int getIsUseBackupApkPath() {
		return isUseBackupApkPath;
	}

	@Override
	public void setIsUseBackupApkPath(int isUseBackupApkPath) {
		this.isUseBackupApkPath = isUseBackupApkPath;
	}

	@Override
	public int getIsSend() {
		return isSend;
	}

	@Override
	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}
}
