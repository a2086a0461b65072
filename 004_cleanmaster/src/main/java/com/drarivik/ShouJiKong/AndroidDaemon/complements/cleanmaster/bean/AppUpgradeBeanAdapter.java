package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.ReflectionAdapter;

import java.lang.reflect.Method;

/**
 * Adapter that reaches an upgrade bean only through reflection, by method name, so this code never
 * needs the bean's class at compile time. Every call resolves the method again. A missing method,
 * a null wrapped object or an exception inside the call is logged by the base class, and the call
 * then does nothing or returns the default.
 */
public class AppUpgradeBeanAdapter extends ReflectionAdapter implements
		IAppUpgradeBean {

	/**
	 * The wrapped object may be null. Every getter then returns its default and every setter does
	 * nothing.
	 */
	public AppUpgradeBeanAdapter(Object object) {
		// A null object is kept as well, and each call then falls back as the class comment says.
		super(object);
	}

	/**
	 * The wrapped method must return a long. The Long cast throws ClassCastException for any other
	 * boxed type, and that exception is not caught here.
	 */
	@Override
	public long getVersioncode() {
		// The name is looked up with no parameter types, so only a no-argument getVersioncode
		// matches.
		Method method = getMethod("getVersioncode");
		Object returnObj = methodInvokeForReturn(method);
		// A null result means the lookup or the call failed, so it is read as 0.
		return returnObj == null ? 0 : (Long) returnObj;
	}

	/**
	 * The int and long overloads resolve different methods on the bean. Each succeeds only if the
	 * bean declares that exact parameter type.
	 */
	@Override
	public void setVersioncode(int versioncode) {
		// An int-parameter setVersioncode is the only match. A bean with only the long form logs
		// and ignores this call.
		Method method = getMethod("setVersioncode", int.class);
		methodInvokeForVoid(method, versioncode);
	}

	/**
	 * Resolves only setVersioncode(long). An int-only bean makes this a logged no-op.
	 */
	@Override
	public void setVersioncode(long versioncode) {
		Method method = getMethod("setVersioncode", long.class);
		methodInvokeForVoid(method, versioncode);
	}

	/**
	 * A failed call returns 0, which cannot be told apart from a stored 0.
	 */
	@Override
	public long getNewversioncode() {
		Method method = getMethod("getNewversioncode");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? 0 : (Long) returnObj;

	}

	@Override
	public void setNewversioncode(long newversioncode) {
		// Only the long overload exists here. An int-only bean does not match.
		Method method = getMethod("setNewversioncode", long.class);
		methodInvokeForVoid(method, newversioncode);

	}

	/**
	 * String getters pass null through unchanged. A null here means either a failed call or a
	 * stored null.
	 */
	@Override
	public String getPkname() {
		Method method = getMethod("getPkname");
		Object returnObj = methodInvokeForReturn(method);
		// A stored value must be a String, or the cast throws.
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setPkname(String pkname) {
		// A null pkname is passed to the bean as it is.
		Method method = getMethod("setPkname", String.class);
		methodInvokeForVoid(method, pkname);
	}

	@Override
	public String getNewversion() {
		Method method = getMethod("getNewversion");
		Object returnObj = methodInvokeForReturn(method);
		// Same pattern as the other String getters: null for a failed call and for a stored null
		// alike.
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setNewversion(String newversion) {
		Method method = getMethod("setNewversion", String.class);
		methodInvokeForVoid(method, newversion);
	}

	@Override
	public String getVersion() {
		Method method = getMethod("getVersion");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setVersion(String version) {
		Method method = getMethod("setVersion", String.class);
		methodInvokeForVoid(method, version);

	}

	@Override
	public String getName() {
		Method method = getMethod("getName");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setName(String name) {
		Method method = getMethod("setName", String.class);
		methodInvokeForVoid(method, name);
	}

	@Override
	public String getSoureApkUrl() {
		Method method = getMethod("getSoureApkUrl");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setSoureApkUrl(String soureApkUrl) {
		Method method = getMethod("setSoureApkUrl", String.class);
		methodInvokeForVoid(method, soureApkUrl);

	}

	@Override
	public String getPatchLoadUrl() {
		Method method = getMethod("getPatchLoadUrl");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setPatchLoadUrl(String patchLoadUrl) {
		Method method = getMethod("setPatchLoadUrl", String.class);
		methodInvokeForVoid(method, patchLoadUrl);

	}

	/**
	 * A failed call reads as false. The wrapped method must return a boolean, or the Boolean cast
	 * throws.
	 */
	@Override
	public boolean getIsSysApp() {
		Method method = getMethod("getIsSysApp");
		Object returnObj = methodInvokeForReturn(method);
		// The Boolean unboxing happens only after the null check, so a failed call cannot throw
		// here.
		return returnObj == null ? false : (Boolean) returnObj;
	}

	@Override
	public void setIsSysApp(boolean isSysApp) {
		// Only a primitive boolean parameter matches. A setIsSysApp(Boolean) on the bean is not
		// found.
		Method method = getMethod("setIsSysApp", boolean.class);
		methodInvokeForVoid(method, isSysApp);

	}

	@Override
	public String getSignatureSha1() {
		Method method = getMethod("getSignatureSha1");
		Object returnObj = methodInvokeForReturn(method);
		// No hashing happens here. The bean's stored text is returned as it is.
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setSignatureSha1(String sha1) {
		Method method = getMethod("setSignatureSha1", String.class);
		methodInvokeForVoid(method, sha1);

	}

	@Override
	public String getMD5() {
		Method method = getMethod("getMD5");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setMD5(String md5) {
		Method method = getMethod("setMD5", String.class);
		methodInvokeForVoid(method, md5);

	}

	/**
	 * getMethod matches parameter types exactly, so a bean declaring setOldSize(Long) would not
	 * match long.class.
	 */
	@Override
	public void setOldSize(long oldsize) {
		Method method = getMethod("setOldSize", long.class);
		methodInvokeForVoid(method, oldsize);

	}

	@Override
	public long getOldSize() {
		Method method = getMethod("getOldSize");
		Object returnObj = methodInvokeForReturn(method);
		// Long-typed like setOldSize. A bean returning an int would fail the cast.
		return returnObj == null ? 0 : (Long) returnObj;
	}

	@Override
	public boolean isNeedlist_app_checked() {
		Method method = getMethod("isNeedlist_app_checked");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? false : (Boolean) returnObj;
	}

	@Override
	public void setNeedlist_app_checked(boolean needlist_app_checked) {
		Method method = getMethod("setNeedlist_app_checked", boolean.class);
		methodInvokeForVoid(method, needlist_app_checked);

	}

	/**
	 * The wrapped method must return an int. A bean returning long here would throw
	 * ClassCastException at the cast.
	 */
	@Override
	public int getSearchResult() {
		Method method = getMethod("getSearchResult");
		Object returnObj = methodInvokeForReturn(method);
		// The Integer cast follows the null check, so only a non-int result can throw.
		return returnObj == null ? 0 : (Integer)returnObj;
	}

	@Override
	public void setSearchResult(int result) {
		// A bean declaring setSearchResult(long) does not match int.class.
		Method method = getMethod("setSearchResult", int.class);
		methodInvokeForVoid(method, result);

	}

	@Override
	public String getTab1() {
		Method method = getMethod("getTab1");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setTab1(String tab1) {
		Method method = getMethod("setTab1", String.class);
		methodInvokeForVoid(method, tab1);

	}

	@Override
	public String getPath() {
		Method method = getMethod("getPath");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	/**
	 * The argument is forwarded unchanged to the bean's setPath(String).
	 */
	@Override
	public void setPath(String packagereName) {
		Method method = getMethod("setPath", String.class);
		methodInvokeForVoid(method, packagereName);

	}

	@Override
	public long getDownloadTime() {
		Method method = getMethod("getDownloadTime");
		Object returnObj = methodInvokeForReturn(method);
		// Its setter, setDownloadTime, comes later in this class and takes long.
		return returnObj == null ? 0 : (Long)returnObj;
	}

	@Override
	public String getmAppMark() {
		Method method = getMethod("getmAppMark");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setmAppMark(String mAppMark) {
		Method method = getMethod("setmAppMark", String.class);
		methodInvokeForVoid(method, mAppMark);

	}

	@Override
	public String getmAppMarkName() {
		Method method = getMethod("getmAppMarkName");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setmAppMarkName(String mAppMarkName) {
		Method method = getMethod("setmAppMarkName", String.class);
		methodInvokeForVoid(method, mAppMarkName);

	}

	@Override
	public String getSubCatalogName() {
		Method method = getMethod("getSubCatalogName");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setSubCatalogName(String subCatalogName) {
		Method method = getMethod("setSubCatalogName", String.class);
		methodInvokeForVoid(method, subCatalogName);

	}

	@Override
	public String getmAppKindId() {
		Method method = getMethod("getmAppKindId");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setmAppKindId(String mAppKindId) {
		Method method = getMethod("setmAppKindId", String.class);
		methodInvokeForVoid(method, mAppKindId);

	}

	/**
	 * Returns 0 when the catalog cannot be read.
	 */
	@Override
	public int getCatalog() {
		Method method = getMethod("getCatalog");
		Object returnObj = methodInvokeForReturn(method);
		// The setter takes int too, so read and write use the same type.
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setDownloadTime(long downloadtime) {
		Method method = getMethod("setDownloadTime", long.class);
		methodInvokeForVoid(method, downloadtime);

	}

	@Override
	public void setCatalog(int catalog) {
		Method method = getMethod("setCatalog", int.class);
		methodInvokeForVoid(method, catalog);

	}

	@Override
	public String getMarketname() {
		Method method = getMethod("getMarketname");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setMarketname(String marketname) {
		Method method = getMethod("setMarketname", String.class);
		methodInvokeForVoid(method, marketname);

	}

	/**
	 * A failed call returns 0 rather than a real minimum SDK level. Callers comparing against the
	 * platform level see every SDK as satisfied.
	 */
	@Override
	public short getmMinsdkVersion() {
		Method method = getMethod("getmMinsdkVersion");
		Object returnObj = methodInvokeForReturn(method);
		// The Short cast means the bean must return a short. An int return does not widen here.
		return returnObj == null ? 0 : (Short) returnObj;
	}

	@Override
	public void setmMinsdkVersion(short minsdkVersion) {
		// Only short.class matches. A bean taking an int minimum SDK would not be found.
		Method method = getMethod("setmMinsdkVersion", short.class);
		methodInvokeForVoid(method, minsdkVersion);
	}

	@Override
	public int getAction() {
		Method method = getMethod("getAction");
		Object returnObj = methodInvokeForReturn(method);
		// 0 also stands for any action stored as 0, so a failed call looks the same.
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public int getUnion() {
		Method method = getMethod("getUnion");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setUnion(int union) {
		// Only int.class matches.
		Method method = getMethod("setUnion", int.class);
		methodInvokeForVoid(method, union);
	}

	@Override
	public void setAction(int action) {
		Method method = getMethod("setAction", int.class);
		methodInvokeForVoid(method, action);
	}

	@Override
	public int getAppUsedRank() {
		Method method = getMethod("getAppUsedRank");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setAppUsedRank(int appUsedRank) {
		Method method = getMethod("setAppUsedRank", int.class);
		methodInvokeForVoid(method, appUsedRank);
	}

	@Override
	public int getSignatureType() {
		Method method = getMethod("getSignatureType");
		Object returnObj = methodInvokeForReturn(method);
		// A failed call gives 0, so an unreadable bean never shows any nonzero signature type.
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setSignatureType(int signatureType) {
		Method method = getMethod("setSignatureType", int.class);
		methodInvokeForVoid(method, signatureType);
	}

	@Override
	public boolean isUpgradeListbean() {
		Method method = getMethod("isUpgradeListbean");
		Object returnObj = methodInvokeForReturn(method);
		// False stands for both a failed call and a bean that is not an upgrade-list entry.
		return returnObj == null ? false : (Boolean) returnObj;
	}

	@Override
	public void setUpgradeListbean(boolean isUpgradeListbean) {
		Method method = getMethod("setUpgradeListbean", boolean.class);
		methodInvokeForVoid(method, isUpgradeListbean);

	}

	@Override
	public int getTempprogressdata() {
		Method method = getMethod("getTempprogressdata");
		Object returnObj = methodInvokeForReturn(method);
		// Progress reads 0 when the call fails, the same as no progress.
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setTempprogressdata(int tempprogressdata) {
		Method method = getMethod("setTempprogressdata", int.class);
		methodInvokeForVoid(method, tempprogressdata);

	}

	@Override
	public int getTotalNum() {
		Method method = getMethod("getTotalNum");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setTotalNum(int totalNum) {
		Method method = getMethod("setTotalNum", int.class);
		methodInvokeForVoid(method, totalNum);

	}

	@Override
	public String getAdActionTypes() {
		Method method = getMethod("getAdActionTypes");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setAdActionTypes(String adActionTypes) {
		Method method = getMethod("setAdActionTypes", String.class);
		methodInvokeForVoid(method, adActionTypes);
	}

	/**
	 * The array reference comes straight from the bean, so writes to it reach the bean's own data.
	 */
	@Override
	public byte[] getLogoBytes() {
		Method method = getMethod("getLogoBytes");
		Object returnObj = methodInvokeForReturn(method);
		// No copy is made. The caller gets whatever array the bean holds.
		return returnObj == null ? null : (byte[]) returnObj;
	}

	/**
	 * The array is passed as a single Object argument, so reflection treats it as one byte[]
	 * parameter and does not spread it into varargs.
	 */
	@Override
	public void setLogoBytes(byte[] logoBytes) {
		Method method = getMethod("setLogoBytes", byte[].class);
		methodInvokeForVoid(method, logoBytes);
	}

	@Override
	public int getDownLoadType() {
		Method method = getMethod("getDownLoadType");
		Object returnObj = methodInvokeForReturn(method);
		// Like the other int getters, 0 also stands for a failed call.
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setDownLoadType(int downLoadType) {
		Method method = getMethod("setDownLoadType", int.class);
		methodInvokeForVoid(method, downLoadType);
	}

	/**
	 * Reads the String form only. getDownloadRankInt resolves a separate method, and this class
	 * declares no String setter for it.
	 */
	@Override
	public String getDownloadRank() {
		Method method = getMethod("getDownloadRank");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public int getDownloadRankInt() {
		Method method = getMethod("getDownloadRankInt");
		Object returnObj = methodInvokeForReturn(method);
		// An int, separate from the String returned by getDownloadRank.
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setDownloadRankInt(int downloadRankInt) {
		Method method = getMethod("setDownloadRankInt", int.class);
		methodInvokeForVoid(method, downloadRankInt);
	}

	@Override
	public String getAdPopupTypes() {
		Method method = getMethod("getAdPopupTypes");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? null : (String) returnObj;
	}

	@Override
	public void setAdPopupTypes(String adPopupTypes) {
		Method method = getMethod("setAdPopupTypes", String.class);
		methodInvokeForVoid(method, adPopupTypes);
	}

	@Override
	public int getVirusKind() {
		Method method = getMethod("getVirusKind");
		Object returnObj = methodInvokeForReturn(method);
		return returnObj == null ? 0 : (Integer) returnObj;
	}

	@Override
	public void setVirusKind(int virusKind) {
		Method method = getMethod("setVirusKind", int.class);
		methodInvokeForVoid(method, virusKind);

	}

    @Override
    public int getId() {
        Method method = getMethod("getId");
        Object returnObj = methodInvokeForReturn(method);
        // A failed call gives 0, so an id of 0 cannot be told apart from an unread one.
        return returnObj == null ? 0 : (Integer) returnObj;
    }

    @Override
    public void setId(int id) {
        // Only an int parameter matches. A bean with setId(long) leaves the id unchanged.
        Method method = getMethod("setId", int.class);
        methodInvokeForVoid(method,id);
    }

    /**
     * The value is unboxed from Double, so the wrapped getSize must return a double. setSize takes
     * a long, and getSizeInt resolves a separate getter.
     */
    @Override
    public double getSize() {
        Method method = getMethod("getSize");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? 0 : (Double) returnObj;
    }

    /**
     * Also read as a double, while getPatchSize and setPatchSize use long.
     */
    @Override
    public double getPatchSize2() {
        Method method = getMethod("getPatchSize2");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? 0 : (Double) returnObj;
    }

    /**
     * Long-typed companion of getSize. A failed call gives 0.
     */
    @Override
    public long getSizeInt() {

        Method method = getMethod("getSizeInt");
        Object returnObj = methodInvokeForReturn(method);
        // The Long cast follows the null check. A bean returning an Integer here throws.
        return returnObj == null ? 0 : (Long) returnObj;
    }

    /**
     * Writes through the long parameter type. Here a size is read back with getSizeInt, not
     * getSize.
     */
    @Override
    public void setSize(long size) {

        Method method = getMethod("setSize",long.class);
        methodInvokeForVoid(method,size);
    }

    @Override
    public long getPatchSize() {
        Method method = getMethod("getPatchSize");
        Object returnObj = methodInvokeForReturn(method);
        // Long-typed, unlike getPatchSize2, which reads a double.
        return returnObj == null ? 0 : (Long) returnObj;
    }

    @Override
    public void setPatchSize(long size2) {
        // Written as a long. Read it back with getPatchSize, not getPatchSize2.
        Method method = getMethod("setPatchSize",long.class);
        methodInvokeForVoid(method,size2);
    }

    @Override
    public String getOfficialSigSha1() {
        Method method = getMethod("getOfficialSigSha1");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setOfficialSigSha1(String officialSigSha1) {
        Method method = getMethod("setOfficialSigSha1",String.class);
        methodInvokeForVoid(method,officialSigSha1);
    }

    @Override
    public String getLastUpdateTime() {
        Method method = getMethod("getLastUpdateTime");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setLastUpdateTime(String lastUpdateTime) {
        Method method = getMethod("setLastUpdateTime",String.class);
        methodInvokeForVoid(method,lastUpdateTime);
    }

    @Override
    public String getDownloadUrl() {
        Method method = getMethod("getDownloadUrl");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        Method method = getMethod("setDownloadUrl",String.class);
        methodInvokeForVoid(method,downloadUrl);
    }

    @Override
    public String getLogoUrl() {
        Method method = getMethod("getLogoUrl");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setLogoUrl(String logoUrl) {
        Method method = getMethod("setLogoUrl",String.class);
        methodInvokeForVoid(method,logoUrl);
    }

    /**
     * Each call does a fresh lookup. Polling this for progress repeats the reflection cost every
     * time.
     */
    @Override
    public double getCurSize() {
        Method method = getMethod("getCurSize");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? 0 : (Double) returnObj;
    }

    @Override
    public double getPatchCurSize(){
        Method method = getMethod("getPatchCurSize");
        Object returnObj = methodInvokeForReturn(method);
        // Same rule as getCurSize: the bean must return a double, and a failed call reads 0.
        return returnObj == null ? 0 : (Double) returnObj;
    }

    @Override
    public long getDownloadSuccessTime() {
        Method method = getMethod("getDownloadSuccessTime");
        Object returnObj = methodInvokeForReturn(method);
        // A failed call gives 0, which is never a real success time.
        return returnObj == null ? 0 : (Long) returnObj;
    }

    @Override
    public void setDownloadSuccessTime(long downloadSuccessTime) {
        Method method = getMethod("setDownloadSuccessTime",long.class);
        methodInvokeForVoid(method,downloadSuccessTime);
    }

    /**
     * Passes any CharSequence through. The bean's setter must declare exactly CharSequence for
     * setTagName to resolve.
     */
    @Override
    public CharSequence getTagName() {
        Method method = getMethod("getTagName");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (CharSequence) returnObj;
    }

    @Override
    public void setTagName(CharSequence tagName) {
        Method method = getMethod("setTagName",CharSequence.class);
        methodInvokeForVoid(method,tagName);
    }

    @Override
    public boolean isTag() {
        Method method = getMethod("isTag");
        Object returnObj = methodInvokeForReturn(method);
        // No setter for this flag is declared here, so it is read-only through the adapter.
        return returnObj == null ? false : (Boolean) returnObj;
    }

    @Override
    public String getFirstLetter() {
        Method method = getMethod("getFirstLetter");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setFirstLetter(String firstLetter) {
        Method method = getMethod("setFirstLetter",String.class);
        methodInvokeForVoid(method,firstLetter);
    }

    /**
     * The name must match the bean's misspelled method exactly, or the lookup fails and false is
     * returned.
     */
    @Override
    public boolean isAtuoUninstalling() {
        Method method = getMethod("isAtuoUninstalling");
        Object returnObj = methodInvokeForReturn(method);
        // False stands for both a failed call and a bean that is not uninstalling.
        return returnObj == null ? false : (Boolean) returnObj;
    }

    @Override
    public void setIsAtuoUninstalling(boolean isAtuoUninstalling) {
        Method method = getMethod("setIsAtuoUninstalling",boolean.class);
        methodInvokeForVoid(method,isAtuoUninstalling);
    }

    @Override
    public String getLogoThUrls() {
        Method method = getMethod("getLogoThUrls");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setLogoThUrls(String thUrls) {
        Method method = getMethod("setLogoThUrls",String.class);
        methodInvokeForVoid(method,thUrls);
    }

    @Override
    public int getmMarketAppId() {
        Method method = getMethod("getmMarketAppId");
        Object returnObj = methodInvokeForReturn(method);
        // Only the int form is used. A failed call gives 0.
        return returnObj == null ? 0 : (Integer) returnObj;
    }

    @Override
    public void setmMarketAppId(int mMarketAppId) {
        Method method = getMethod("setmMarketAppId",int.class);
        methodInvokeForVoid(method,mMarketAppId);
    }

    @Override
    public String getUpdateInfo() {
        Method method = getMethod("getUpdateInfo");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setUpdateInfo(String updateInfo) {
        Method method = getMethod("setUpdateInfo",String.class);
        methodInvokeForVoid(method,updateInfo);
    }

    @Override
    public String getDescription() {
        Method method = getMethod("getDescription");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setDescription(String description) {
        Method method = getMethod("setDescription",String.class);
        methodInvokeForVoid(method,description);
    }

    /**
     * A failed call returns 0.0, the same as "nothing left to download".
     */
    @Override
    public double getNeedDownloadSize() {
        Method method = getMethod("getNeedDownloadSize");
        Object returnObj = methodInvokeForReturn(method);
        return returnObj == null ? 0 : (Double) returnObj;
    }

    @Override
    public int getPosition() {
        Method method = getMethod("getPosition");
        Object returnObj = methodInvokeForReturn(method);
        // Shares the int rule: a failed call reads as position 0, the first row.
        return returnObj == null ? 0 : (Integer) returnObj;
    }

    @Override
    public void setPosition(int mPosition) {
        // Only an int parameter matches.
        Method method = getMethod("setPosition",int.class);
        methodInvokeForVoid(method,mPosition);
    }

    @Override
    public String getSignatureMd5() {

        Method method = getMethod("getSignatureMd5");
        Object returnObj = methodInvokeForReturn(method);
        // The bean's stored text is returned as it is, with no hashing.
        return returnObj == null ? null : (String) returnObj;
    }

    @Override
    public void setSignatureMd5(String signatureMd5) {
        Method method = getMethod("setSignatureMd5",String.class);
        methodInvokeForVoid(method,signatureMd5);
    }

}
