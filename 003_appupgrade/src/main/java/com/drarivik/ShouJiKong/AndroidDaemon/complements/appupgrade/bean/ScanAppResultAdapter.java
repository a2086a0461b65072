package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.base.ReflectionAdapter;

/**
 * 市场返回结果反射适配器: reads a bean of the host through its public getters; a missing getter gives
 * 0 or null.
 */
public class ScanAppResultAdapter extends ReflectionAdapter implements IScanAppResult {

	/**
	 * ins is the host's market result. Each getter calls the host's public no-argument method of
	 * the same name.
	 */
	public ScanAppResultAdapter(Object ins) {
		super(ins);
	}

	/**
	 * A null or non-number result gives 0; any Number type is narrowed by the caller.
	 */
	private Number number(String methodName) {
		Object value = get(methodName);
		return value instanceof Number ? (Number) value : 0;
	}

	@Override
	public int getDownloadRank() {
		return number("getDownloadRank").intValue();
	}

	@Override
	public int getId() {
		return number("getId").intValue();
	}

	@Override
	public int getmMarketAppId() {
		return number("getmMarketAppId").intValue();
	}

	@Override
	public String getPkname() {
		// The casts throw ClassCastException when the host getter returns another type; a missing
		// method gives null.
		return (String) get("getPkname");
	}

	@Override
	public String getVersion() {
		return (String) get("getVersion");
	}

	@Override
	public long getVersionCode() {
		return number("getVersionCode").longValue();
	}

	@Override
	public String getName() {
		return (String) get("getName");
	}

	@Override
	public String getLogoUrl() {
		return (String) get("getLogoUrl");
	}

	@Override
	public short getCatalog() {
		// shortValue keeps the low 16 bits, so a host value above 32767 wraps.
		return number("getCatalog").shortValue();
	}

	@Override
	public int getSize() {
		// intValue keeps the low 32 bits of a long from the host.
		return number("getSize").intValue();
	}

	@Override
	public int getOldSize() {
		return number("getOldSize").intValue();
	}

	@Override
	public String getMarketName() {
		return (String) get("getMarketName");
	}

	@Override
	public String getDownloadUrl() {
		return (String) get("getDownloadUrl");
	}

	@Override
	public String getLastUpdateTime() {
		return (String) get("getLastUpdateTime");
	}

	@Override
	public String getUpdateInfo() {
		return (String) get("getUpdateInfo");
	}

	@Override
	public String getShortDescription() {
		return (String) get("getShortDescription");
	}

	@Override
	public String getOfficialSigSha1() {
		return (String) get("getOfficialSigSha1");
	}

	@Override
	public String getSignatureSha1() {
		return (String) get("getSignatureSha1");
	}

	@Override
	public short getMinsdkversion() {
		return number("getMinsdkversion").shortValue();
	}

	@Override
	public int getPathStatus() {
		return number("getPathStatus").intValue();
	}

	@Override
	public String getFromMD5() {
		return (String) get("getFromMD5");
	}

	@Override
	public int getPatchSize() {
		return number("getPatchSize").intValue();
	}

	@Override
	public int getMaxPatchSize() {
		return number("getMaxPatchSize").intValue();
	}

	@Override
	public String getPatchLoadUrl() {
		return (String) get("getPatchLoadUrl");
	}
}
