package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadProgressListener;

/**
 * Common contract for download records. It is implemented directly by DownloadInfo, and by
 * DownloadInfoAdapter, which forwards every call to another object by reflection.
 */
public interface IDownloadInfo {

	public long getVersionCode();
	public void setVersionCode(long versionCode);

	public String getVersionName();
	public void setVersionName(String versionName);

	public String getSignatureSha1();
	public void setSignatureSha1(String signatureSha1);

	public int getSignatureType();
	public void setSignatureType(int signatureType);

	public String getMarketName();
	public void setMarketName(String marketName);

	public long getReqHeadLen();
	public void setReqHeadLen(long reqHeadLen);

	/**
	 * @category 获取 pkName
	 */
	public String getPkname();

	/**
	 * @category 设置 pkName
	 */
	public void setPkname(String pkname);

	/**
	 * @category 获取 logo 地址
	 */
	public String getLogoUrl();

	public void setLogoUrl(String logoUrl);

	/**
	 * 是否升级
	 * @category 获取 isupgrade
	 */
	public int getIsupgrade();

	/**
	 * 是否升级
	 * @category 设置 isupgrade
	 */
	public void setIsupgrade(int isupgrade);

	/**
	 * @category 获取当前文件的大小
	 */
	public long getFileSize();

	/**
	 * 设置当前下载的数量
	 * @param fileSize
	 */
	public void setFileSize(long fileSize);

	/**
	 * @category 获取文件总size
	 */
	public long getAllSize();

	/**
	 * @param fileSize 文件总size
	 */
	public void setAllSize(long fileSize);

	/**
	 * @category 获取下载进度
	 */
	public int getProgress();
	/**
	 * Progress is an int. No range is enforced by DownloadInfo.
	 */
	public void setProgress(int progress);

	/**
	 * @category 获取下载链接
	 */
	public String getDownlaodurl();
	public void setDownlaodurl(String downlaodurl);

	/**
	 * @category 获取初始下载点
	 */
	public long getStartPos();
	/**
	 * The offset where a resumed download continues. It is used together with the downloaded-size
	 * value from getFileSize.
	 */
	public void setStartPos(long startPos);

	/**
	 * @category 获取AppID
	 */
	public int getAppid();
	public void setAppid(int appid);

	/**
	 * @category 获取app的名字
	 */
	public String getAppname();
	public void setAppname(String appname);

	/**
	 * @category 获取下载状态
	 */
	public int getDownloadstate();
	public void setDownloadstate(int downloadstate);

	/**
	 * @category 获取下载成功时间
	 */
	public long getDownloadSuccessTime();

	/**
	 * @category 设置下载成功时间
	 * @param downloadSuccessTime
	 */
	public void setDownloadSuccessTime(long downloadSuccessTime);

	/**
	 * @category getter
	 * @return mMarketAppId
	 */
	public int getmMarketAppId();

	/**
	 * @category setter
	 */
	public void setmMarketAppId(int mMarketAppId);

	/**
	 * Holds only one listener. DownloadInfo.clone does not copy it.
	 */
	public void setDownloadProgressListener(DownloadProgressListener dp);

	public DownloadProgressListener getDownloadProgressListener();

}
