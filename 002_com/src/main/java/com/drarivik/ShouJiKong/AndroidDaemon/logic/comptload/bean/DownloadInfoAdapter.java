package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

/**
 * Reads a download record of the database component by reflection, through its getters of the
 * same names as the host's DownloadInfo. A getter that is missing or returns another type reads
 * as null or 0 (signatureType and downloadstate as -1, their defaults in DownloadInfo).
 */
public class DownloadInfoAdapter extends BeanBaseAdapter {

	public DownloadInfoAdapter(Object bean) {
		super(bean);
	}

	public long getVersionCode() {
		return number(methodInvokeForReturn(getMethod("getVersionCode")), 0);
	}

	public String getVersionName() {
		Object value = methodInvokeForReturn(getMethod("getVersionName"));
		return (value instanceof String) ? (String) value : null;
	}

	public String getSignatureSha1() {
		Object value = methodInvokeForReturn(getMethod("getSignatureSha1"));
		return (value instanceof String) ? (String) value : null;
	}

	public int getSignatureType() {
		return (int) number(methodInvokeForReturn(getMethod("getSignatureType")), -1);
	}

	public String getMarketName() {
		Object value = methodInvokeForReturn(getMethod("getMarketName"));
		return (value instanceof String) ? (String) value : null;
	}

	public long getReqHeadLen() {
		return number(methodInvokeForReturn(getMethod("getReqHeadLen")), 0);
	}

	public String getPkname() {
		Object value = methodInvokeForReturn(getMethod("getPkname"));
		return (value instanceof String) ? (String) value : null;
	}

	public String getLogoUrl() {
		Object value = methodInvokeForReturn(getMethod("getLogoUrl"));
		return (value instanceof String) ? (String) value : null;
	}

	public int getIsupgrade() {
		return (int) number(methodInvokeForReturn(getMethod("getIsupgrade")), 0);
	}

	public long getFileSize() {
		return number(methodInvokeForReturn(getMethod("getFileSize")), 0);
	}

	public long getAllSize() {
		return number(methodInvokeForReturn(getMethod("getAllSize")), 0);
	}

	public int getProgress() {
		return (int) number(methodInvokeForReturn(getMethod("getProgress")), 0);
	}

	public String getDownlaodurl() {
		Object value = methodInvokeForReturn(getMethod("getDownlaodurl"));
		return (value instanceof String) ? (String) value : null;
	}

	public long getStartPos() {
		return number(methodInvokeForReturn(getMethod("getStartPos")), 0);
	}

	public int getAppid() {
		return (int) number(methodInvokeForReturn(getMethod("getAppid")), 0);
	}

	public String getAppname() {
		Object value = methodInvokeForReturn(getMethod("getAppname"));
		return (value instanceof String) ? (String) value : null;
	}

	public int getDownloadstate() {
		return (int) number(methodInvokeForReturn(getMethod("getDownloadstate")), -1);
	}

	public long getDownloadSuccessTime() {
		return number(methodInvokeForReturn(getMethod("getDownloadSuccessTime")), 0);
	}

	public int getmMarketAppId() {
		return (int) number(methodInvokeForReturn(getMethod("getmMarketAppId")), 0);
	}

	public int getIsUseBackupApkPath() {
		return (int) number(methodInvokeForReturn(getMethod("getIsUseBackupApkPath")), 0);
	}

	public int getIsSend() {
		return (int) number(methodInvokeForReturn(getMethod("getIsSend")), 0);
	}

	private static long number(Object value, long def) {
		return (value instanceof Number) ? ((Number) value).longValue() : def;
	}
}
