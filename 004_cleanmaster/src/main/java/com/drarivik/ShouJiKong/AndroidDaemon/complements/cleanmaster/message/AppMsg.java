/*
 * Base for request messages: it keeps a view id, an action id and a send-data map, supplies
 * default request settings that subclasses may override, and leaves the URL and response parsing
 * abstract. Its static helpers work out an app's upgrade, signature and download display state.
 * checkAppStatus compares a listed app against the installed copy known to the upgrade manager and
 * calls setUpgradeStatus, which reloads upgradeable apps from the database through
 * getUpgradeHashmap. It then overlays state taken from the download list. getListAppBean turns one
 * JSON app record into a ListAppBean for subclass parsers.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppMsg implements IAppMsg
{
	protected int mViewId = 0;
	protected int mActionId = 0;
	protected HashMap<String, Object> mSendData = null;
	
	/**
	 *  http正则表达式
	 */
	protected static final String regex="http";
	
	/**
	 * Stores the arguments as given; the map is kept by reference, so later changes made by the
	 * caller show through getSendData.
	 */
	public AppMsg( int iViewId, int iActionId, HashMap<String, Object> sendData )
	{
		mViewId = iViewId;
		mActionId = iActionId;
		mSendData = sendData;
	}

	@Override
	public int getViewId()
	{
		return mViewId;
	}

	@Override
	public int getActionId()
	{
		return mActionId;
	}
	
	@Override
	public HashMap<String, Object> getSendData()
	{
		return mSendData;
	}
	
	@Override
	public abstract String getUrl();

	@Override
	public abstract Object handleData(String dataStr);
	
	/**
	 * Default request settings are no body, no cache, no reporting, request method 0 and JSON
	 * content; subclasses override whatever differs.
	 */
	@Override
	public String getBody()
	{
		return null;
	}
	
	@Override
	public boolean getIsUseCache()
	{
		return false;
	}

	@Override
	public boolean getIsReportData()
	{
		return false;
	}

	@Override
	public int getRequestMethod()
	{
		return 0;
	}

	@Override
	public int getContentType()
	{
		return ContentType.JSON;
	}
	
	/**
	 * 查询表TABLE_NAME_MARKETAPPLIST中存在安装的升级的应用
	 * 
	 * @param curUpgradeappHashMap
	 */
	private static void getUpgradeHashmap(ConcurrentHashMap<String, ListAppBean> curUpgradeappHashMap) {
		final String sourceTable = "TABLE_NAME_MARKETAPPLIST";
		// Runs the named upgrade-app query against the market app list table; when it returns null
		// the map is left untouched, so the caller's freshly built map stays empty.
		Object upgradeObj = ComptApplication.getInstance().handleSQL("AppDbAdapter.QUERY_ALL_UPGRADE_APP", null, (short) 5, sourceTable);
		if (null != upgradeObj) {
			// The map is cleared only on a non-null result, and each app is keyed by package name,
			// so a later row with the same name replaces an earlier one.
			curUpgradeappHashMap.clear();
			ArrayList<ListAppBean> appList = (ArrayList<ListAppBean>) upgradeObj;
			ListAppBean appBean = null;
			for (int j = 0; j < appList.size(); j++) {
				appBean = appList.get(j);
				curUpgradeappHashMap.put(appBean.getPkname(), appBean);
			}
		}
	}
	/**
	 * Copies upgrade details onto appBean from the stored upgrade record with the same package
	 * name, rebuilding the map from the database on every call. If the stored record has signature
	 * type 4, its upgrade flag, patch URL, patch size and type are copied. Otherwise, if only
	 * appBean has type 4, appBean takes the stored type. A null bean, an empty result or no match
	 * leaves appBean unchanged.
	 */
	public static void setUpgradeStatus(ListAppBean appBean) {

		if (appBean != null) {
			ConcurrentHashMap<String, ListAppBean> curUpgradeappHashMap = new ConcurrentHashMap<String, ListAppBean>();
			getUpgradeHashmap(curUpgradeappHashMap);
			if (curUpgradeappHashMap.size() > 0) {
				ListAppBean currAppBean = null;
				if (curUpgradeappHashMap.containsKey(appBean.getPkname())) {
					currAppBean = curUpgradeappHashMap.get(appBean.getPkname());
					if (currAppBean.getSignatureType() == 4) {
						appBean.setUpgradeListbean(currAppBean.isUpgradeListbean());
						appBean.setPatchLoadUrl(currAppBean.getPatchLoadUrl());
						appBean.setPatchSize(currAppBean.getPatchSize());
						appBean.setSignatureType(currAppBean.getSignatureType());						
					} else if (appBean.getSignatureType() == 4
							&& currAppBean.getSignatureType() != 4) {
						appBean.setSignatureType(currAppBean.getSignatureType());						
					}
				}
			}
		}
	}
	
	/**
	 * Sets the listed app's upgrade flag, signature type and download type, then its download
	 * progress. Example: the installed app has versionCode 5 and version "1.2", and the listed app
	 * has 5 and "1.3" with the same signature. The codes tie and "1.3".compareTo("1.2") is greater
	 * than 0, so the listed app becomes an upgrade with type 0.
	 */
	public static void checkAppStatus(ArrayList<DownloadInfo> tmpList, ListAppBean tmpAppListBean) {
		if (tmpAppListBean != null) {
			if (ComptApplication.getInstance().getUpgradeManager().isHasApp(tmpAppListBean.getPkname())) {
				ListAppBean tempbean = ComptApplication.getInstance().getUpgradeManager().getApp(tmpAppListBean.getPkname());
				if(tempbean != null && tempbean.getSignatureSha1()!= null) {
					if (tempbean.getSignatureSha1().equals(tmpAppListBean.getSignatureSha1())) {
						// Version strings are compared as plain strings, character by character,
						// and only when the version codes are equal.
						if (tempbean.getVersioncode() < tmpAppListBean.getVersioncode()
								|| (tempbean.getVersioncode() == tmpAppListBean.getVersioncode() && tmpAppListBean
										.getVersion().compareTo(
												tempbean.getVersion()) > 0)) {
							tmpAppListBean.setUpgradeListbean(true);
							tmpAppListBean.setSignatureType(0);
							// Type was just set to 0, so setUpgradeStatus can only copy details
							// from a stored record whose type is 4.
							setUpgradeStatus(tmpAppListBean);

						} else {
							tmpAppListBean.setDownLoadType(3);
							tmpAppListBean.setUpgradeListbean(false);
						}

					} else {
						// Signatures differ here. The app is marked type 3 and not an upgrade when
						// the installed app is a system app, the catalog is 2, or the listed
						// version code is not above the installed one.
						if (tempbean.getIsSysApp()
								|| tmpAppListBean.getCatalog() == 2
								|| tmpAppListBean.getVersioncode() <= tempbean.getVersioncode()) {

							tmpAppListBean.setSignatureType(3);
							tmpAppListBean.setDownLoadType(3);
							tmpAppListBean.setUpgradeListbean(false);
							
						} else {
							// Otherwise it is an upgrade of type 1, raised to 2 when its signature
							// matches the official signature.
							tmpAppListBean.setUpgradeListbean(true);
							tmpAppListBean.setSignatureType(1);
							if( tmpAppListBean.getSignatureSha1() != null &&
							   tmpAppListBean.getSignatureSha1().equals(tmpAppListBean.getOfficialSigSha1()) ) {
								tmpAppListBean.setSignatureType(2);
							}	
						}

					}

				}
			}	
			
			// This step runs even when the app is not installed. Every entry with the same app id
			// is applied and the loop never stops early, so the last match wins.
			if (tmpList != null) {
				DownloadInfo info=null;
				for (int j = 0; j < tmpList.size(); j++) {
					info = tmpList.get(j);
					if (tmpAppListBean.getId() == info.getAppid()) {
						
						// A state 3 entry for an app now flagged as an upgrade, or a state 2 entry
						// for a different version code, is reset to type -2 with zero progress.
						// Otherwise the entry's state and progress are copied.
						if ((info.getDownloadstate() == 3&& tmpAppListBean.isUpgradeListbean())
								|| (info.getDownloadstate() == 2&& info.versionCode != tmpAppListBean.getVersioncode())){
							tmpAppListBean.setDownLoadType(-2);
							tmpAppListBean.setTempprogressdata(0);
						} else {
							tmpAppListBean.setDownLoadType(info.getDownloadstate());
							tmpAppListBean.setTempprogressdata(info.getProgress());
						}
					}
				}
			}
		}

	}
	
    /**
     * Builds a bean from one JSON app record, reading each key only when it is present and not
     * null, so absent keys keep the bean's defaults. A value of the wrong type makes org.json
     * throw JSONException to the caller.
     */
    protected ListAppBean getListAppBean(JSONObject jsonObject) throws JSONException {
    	ListAppBean recAppBean  = new ListAppBean();
    	if (!jsonObject.isNull("id")) {
    		recAppBean.setId(jsonObject.getInt("id"));
		}
		if (!jsonObject.isNull("name")) {
			recAppBean.setName(jsonObject.getString("name"));
		}
		if (!jsonObject.isNull("size")) {
			recAppBean.setSize(jsonObject.getInt("size"));
		}
		if (!jsonObject.isNull("pkname")) {
			recAppBean.setPkname(jsonObject.getString("pkname"));
		}
		if (!jsonObject.isNull("signatureSha1")) {
			recAppBean.setSignatureSha1(jsonObject.getString("signatureSha1"));
		}
		if (!jsonObject.isNull("officialSigSha1")) {
			recAppBean.setOfficialSigSha1(jsonObject.getString("officialSigSha1"));
		}
		if (!jsonObject.isNull("version")) {
			recAppBean.setVersion(jsonObject.getString("version"));
		}
		if (!jsonObject.isNull("lastUpdateTime")) {
			recAppBean.setLastUpdateTime(jsonObject.getString("lastUpdateTime"));
		}
		if (!jsonObject.isNull("downloadUrl")) {
			recAppBean.setDownloadUrl(jsonObject.getString("downloadUrl"));
		}
		
		if (!jsonObject.isNull("logoUrl")) {
			recAppBean.setLogoUrl(jsonObject.getString("logoUrl"));
		}		
		
		if (!jsonObject.isNull("downloadRank")) {
			recAppBean.setDownloadRankInt(jsonObject.getInt("downloadRank"));
		}
		if (!jsonObject.isNull("adActionTypes")) {
			recAppBean.setAdActionTypes(jsonObject.getString("adActionTypes"));
		}
		if (!jsonObject.isNull("adPopupTypes")) {
			recAppBean.setAdPopupTypes(jsonObject.getString("adPopupTypes"));
		}
		if (!jsonObject.isNull("virusKind")) {
			recAppBean.setVirusKind(jsonObject.getInt("virusKind"));
		}
		if (!jsonObject.isNull("versionCode")) {
			recAppBean.setVersioncode(jsonObject.getLong("versionCode"));
		}
		if (!jsonObject.isNull("marketname")) {
			recAppBean.setMarketname(jsonObject.getString("marketname"));
		}

		// Both spellings map to the market name; when both are present, marketName is read last
		// and wins.
		if (!jsonObject.isNull("marketName")) {
			recAppBean.setMarketname(jsonObject.getString("marketName"));
		}
		
		if (!jsonObject.isNull("catalog")) {
			recAppBean.setCatalog(jsonObject.getInt("catalog"));
		}
		
		if (!jsonObject.isNull("superScriptId")) {
			recAppBean.setmAppMark(jsonObject.getString("superScriptId"));
		}
		
		if (!jsonObject.isNull("superScriptName")) {
			recAppBean.setmAppMarkName(jsonObject.getString("superScriptName"));
		}
		if (!jsonObject.isNull("tagAttribute")) {
			recAppBean.setmAppKindId(jsonObject.getString("tagAttribute"));
		}
		
		if (!jsonObject.isNull("logoThUrls")) {
			recAppBean.setLogoThUrls(jsonObject.getString("logoThUrls"));
		}
		
		if (!jsonObject.isNull("scSta")) {
			recAppBean.setUnion(jsonObject.getInt("scSta"));
		}
		// The SDK level is read as an int and narrowed to short before storing.
		if (!jsonObject.isNull("minsdkversion")) {
			recAppBean.setmMinsdkVersion((short) jsonObject.getInt("minsdkversion"));
		}
		
		if (!jsonObject.isNull("marketAppId")) {
			recAppBean.setmMarketAppId(jsonObject.getInt("marketAppId"));
		}
		
		if (!jsonObject.isNull("subCatalogName")) {
			recAppBean.setSubCatalogName(jsonObject.getString("subCatalogName"));
		}
		
		if (!jsonObject.isNull("shortDesc")) {
			recAppBean.setDescription(jsonObject.getString("shortDesc"));
		}
		
		if (!jsonObject.isNull("pushTime")) {
			// pushTime arrives as a string and is converted with StringUtil.parseTimestamp before
			// storing.
			recAppBean.setPushTime( StringUtil.parseTimestamp(jsonObject.getString("pushTime")));
		}
		if (!jsonObject.isNull("indexThUrls")) {
			recAppBean.setNovelUrls(jsonObject.getString("indexThUrls"));
		}
		if (!jsonObject.isNull("indexImgUrl")) {
			recAppBean.setNovelUrl(jsonObject.getString("indexImgUrl"));
		}
		
		return recAppBean;
	}

}
