package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.ReflectionAdapter;

/**
 * 升级应用反射适配器: reads a bean of the host through its public getters; a missing getter gives 0,
 * false or null.
 */
public class AppUpgradeBeanAdapter extends ReflectionAdapter implements IAppUpgradeBean {

	/**
	 * ins is the host's bean. Each getter calls the host's public no-argument method of the same
	 * name.
	 */
	public AppUpgradeBeanAdapter(Object ins) {
		super(ins);
	}

	/**
	 * Any Number type is accepted and narrowed by the caller, so a host getter returning int for a
	 * long value still works. A null or non-number result gives 0.
	 */
	private Number number(String methodName) {
		Object value = get(methodName);
		return value instanceof Number ? (Number) value : 0;
	}

	@Override
	public double getSize() {
		// The host's getSize is already MB; a missing method gives 0.0, not the 0.1 floor of
		// AppUgradeBean.
		return number("getSize").doubleValue();
	}

	@Override
	public void setAppUsedRank(int appUsedRank) {
		// Only a host setter taking a primitive int is found; otherwise the rank is not written.
		invoke("setAppUsedRank", new Class<?>[] { int.class }, appUsedRank);
	}

	@Override
	public int getId() {
		return number("getId").intValue();
	}

	@Override
	public String getName() {
		// The (String) casts throw ClassCastException when the host getter returns another type;
		// only a missing method or a failing call gives null.
		return (String) get("getName");
	}

	@Override
	public String getPkname() {
		// null when missing, while AppUgradeBean starts pkname non-null.
		return (String) get("getPkname");
	}

	@Override
	public String getVersion() {
		return (String) get("getVersion");
	}

	@Override
	public long getVersioncode() {
		return number("getVersioncode").longValue();
	}

	@Override
	public String getNewversion() {
		return (String) get("getNewversion");
	}

	@Override
	public long getNewversioncode() {
		return number("getNewversioncode").longValue();
	}

	@Override
	public long getSizeInt() {
		return number("getSizeInt").longValue();
	}

	@Override
	public long getOldSize() {
		return number("getOldSize").longValue();
	}

	@Override
	public long getPatchSize() {
		return number("getPatchSize").longValue();
	}

	@Override
	public String getPatchLoadUrl() {
		return (String) get("getPatchLoadUrl");
	}

	@Override
	public String getSoureApkUrl() {
		return (String) get("getSoureApkUrl");
	}

	@Override
	public boolean getIsSysApp() {
		// Only a Boolean true counts; a missing getter gives false.
		return Boolean.TRUE.equals(get("getIsSysApp"));
	}

	@Override
	public String getSignatureSha1() {
		return (String) get("getSignatureSha1");
	}

	@Override
	public String getOfficialSigSha1() {
		return (String) get("getOfficialSigSha1");
	}

	@Override
	public int getSignatureType() {
		// A missing getter gives 0, which AppUgradeBean's comment lists as a full package, not the
		// -1 for unknown.
		return number("getSignatureType").intValue();
	}

	@Override
	public String getMD5() {
		return (String) get("getMD5");
	}

	@Override
	public boolean isNeedlist_app_checked() {
		// A missing getter gives false, while AppUgradeBean starts this at true.
		return Boolean.TRUE.equals(get("isNeedlist_app_checked"));
	}

	@Override
	public int getSearchResult() {
		return number("getSearchResult").intValue();
	}

	@Override
	public String getTab1() {
		return (String) get("getTab1");
	}

	@Override
	public String getPath() {
		return (String) get("getPath");
	}

	@Override
	public String getmAppMark() {
		return (String) get("getmAppMark");
	}

	@Override
	public String getmAppMarkName() {
		return (String) get("getmAppMarkName");
	}

	@Override
	public String getSubCatalogName() {
		return (String) get("getSubCatalogName");
	}

	@Override
	public String getmAppKindId() {
		return (String) get("getmAppKindId");
	}

	@Override
	public long getDownloadTime() {
		return number("getDownloadTime").longValue();
	}

	@Override
	public long getDownloadSuccessTime() {
		return number("getDownloadSuccessTime").longValue();
	}

	@Override
	public int getCatalog() {
		// 0 when missing, while AppUgradeBean defaults to -1.
		return number("getCatalog").intValue();
	}

	@Override
	public String getMarketname() {
		return (String) get("getMarketname");
	}

	@Override
	public short getmMinsdkVersion() {
		// shortValue keeps the low 16 bits, so a host value above 32767 wraps to a negative
		// number.
		return number("getmMinsdkVersion").shortValue();
	}

	@Override
	public int getUnion() {
		return number("getUnion").intValue();
	}

	@Override
	public int getAction() {
		// 0 when missing, while AppUgradeBean defaults to -1.
		return number("getAction").intValue();
	}

	@Override
	public int getAppUsedRank() {
		return number("getAppUsedRank").intValue();
	}

	@Override
	public boolean isUpgradeListbean() {
		return Boolean.TRUE.equals(get("isUpgradeListbean"));
	}

	@Override
	public int getTempprogressdata() {
		return number("getTempprogressdata").intValue();
	}

	@Override
	public int getTotalNum() {
		return number("getTotalNum").intValue();
	}

	@Override
	public String getAdActionTypes() {
		return (String) get("getAdActionTypes");
	}

	@Override
	public String getAdPopupTypes() {
		return (String) get("getAdPopupTypes");
	}

	@Override
	public byte[] getLogoBytes() {
		return (byte[]) get("getLogoBytes");
	}

	@Override
	public int getDownLoadType() {
		// 0 when missing, while AppUgradeBean defaults to -2.
		return number("getDownLoadType").intValue();
	}

	@Override
	public int getDownloadRankInt() {
		return number("getDownloadRankInt").intValue();
	}

	@Override
	public int getVirusKind() {
		return number("getVirusKind").intValue();
	}

	@Override
	public String getLastUpdateTime() {
		return (String) get("getLastUpdateTime");
	}

	@Override
	public String getDownloadUrl() {
		return (String) get("getDownloadUrl");
	}

	@Override
	public String getLogoUrl() {
		return (String) get("getLogoUrl");
	}

	@Override
	public CharSequence getTagName() {
		return (CharSequence) get("getTagName");
	}

	@Override
	public String getFirstLetter() {
		return (String) get("getFirstLetter");
	}

	@Override
	public boolean isAtuoUninstalling() {
		return Boolean.TRUE.equals(get("isAtuoUninstalling"));
	}

	@Override
	public String getLogoThUrls() {
		return (String) get("getLogoThUrls");
	}

	@Override
	public int getmMarketAppId() {
		return number("getmMarketAppId").intValue();
	}

	@Override
	public String getUpdateInfo() {
		return (String) get("getUpdateInfo");
	}

	@Override
	public String getDescription() {
		return (String) get("getDescription");
	}
}
