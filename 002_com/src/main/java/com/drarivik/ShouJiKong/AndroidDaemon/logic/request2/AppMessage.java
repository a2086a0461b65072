/*
 * Base for the request messages built by AppMessageFactory: it stores the view id, action id and
 * send data given at construction and returns them through IAppMsg. Its defaults are no body, no
 * cache, no data reporting, request method 0 and content type 1, which subclasses may override.
 * Two protected static helpers build list entries: parseListAppBean copies fields from one JSON
 * object into a new ListAppBean, and applyDownloadState overlays the locally known upgrade and
 * download state onto such a bean.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMsg;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task基类
 */
public abstract class AppMessage implements IAppMsg {
	
    /** 页面ID **/
	protected int viewId = 0;
	/** 操作ID **/
    protected int type = 0;
    /** 附带数据 **/
	protected HashMap<String, Object> params = null;
	
	/**
	 * 构造函数
	 * @param paramInt1 页面id
	 * @param paramInt2 操作id
	 * @param paramSendData 附加数据
	 */
	public AppMessage(int paramInt1, int paramInt2,
			HashMap<String, Object> paramSendData) {
        this.viewId = paramInt1;
        this.type = paramInt2;
        this.params = paramSendData;
	}
	@Override
	public int getViewId() {
	  return this.viewId;
	}
	@Override
	public int getActionId() {
	  return this.type;
	}
	@Override
	public HashMap<String, Object> getSendData() {
	  // Returns the map passed to the constructor itself, so changes made by either side are seen
	  // by the other.
	  return this.params;
	}
	@Override
	public String getBody() {
	  return null;
	}
	@Override
	public boolean getIsUseCache() {
	  return false;
	}
	@Override
	public boolean getIsReportData() {
	  return false;
	}
	@Override
	public int getRequestMethod() {
	  return 0;
	}
	@Override
	public int getContentType() {
	  return 1;
	}
	
	/** 将AppList列表中的应用和缓存DownloadInfo中的应用进行匹配，更新应用的升级和下载状态    */
	protected static void applyDownloadState(ArrayList<DownloadInfo> paramIDownloadInfo, ListAppBean paramListAppBean) {
		// Runs in two phases: upgrade state from AppUpgradeManager2 first, then any matching
		// download record, whose values overwrite the download type the first phase set. A null
		// bean makes the method do nothing, and a null download list skips only the second phase.
		if(paramListAppBean != null)
		{
			// 与升级列表中的应用比较签名和版本，更新升级状态
			AppUpgradeManager2 appUpgradeManager = AppUpgradeManager2.getInstance();
			if(appUpgradeManager.hasApp(paramListAppBean.getPkname()))
			{
				ListAppBean localListAppBean2 = AppUpgradeManager2.getInstance().getListAppBean(paramListAppBean.getPkname());
				// When the manager's bean or its signature is null, no comparison happens and the
				// bean's upgrade fields keep their earlier values; a null signature on the list
				// bean simply fails the match below.
				if(null != localListAppBean2 && null != localListAppBean2.getSignatureSha1())
				{
						if(localListAppBean2.getSignatureSha1().equals( paramListAppBean.getSignatureSha1()))
						{
							// The installed copy counts as current when its version code is
							// higher, or equal with a version name that sorts no lower as a plain
							// string. Example: installed 12 vs list 10 gives type 3; installed 10
							// vs list 12 marks an upgrade; equal codes with installed name 1.2 and
							// list name 1.3 also mark an upgrade, since 1.3 compares greater.
							if(localListAppBean2.getVersioncode() >= paramListAppBean.getVersioncode()
								&& ((localListAppBean2.getVersioncode() != paramListAppBean.getVersioncode()) || (paramListAppBean.getVersion().compareTo(localListAppBean2.getVersion()) <= 0)))
							{
								paramListAppBean.setDownLoadType(3);
								paramListAppBean.setUpgradeListbean(false);
							}
							else
							{
								paramListAppBean.setUpgradeListbean(true);
								paramListAppBean.setSignatureType(0);
								//修改更新版本
								AppUpgradeManager2.getInstance().syncAppBean(paramListAppBean);
							}
					    }
						else
						{
							// With a different signature an upgrade is offered only for a
							// non-system installed app, a list catalog other than 2 and a strictly
							// higher list version code; signature type becomes 1, or 2 when the
							// list signature equals its official signature.
							if((!localListAppBean2.getIsSysApp() && (paramListAppBean.getCatalog() != 2)) &&
								(paramListAppBean.getVersioncode() > localListAppBean2.getVersioncode()))
							{
								paramListAppBean.setSignatureType(1);
								paramListAppBean.setUpgradeListbean(true);
								
								if ( paramListAppBean.getSignatureSha1() != null && paramListAppBean.getSignatureSha1().equals( paramListAppBean.getOfficialSigSha1() )) {
									paramListAppBean.setSignatureType(2);
								}
							}
							else
							{
								paramListAppBean.setSignatureType(3);
								paramListAppBean.setDownLoadType(3);
								paramListAppBean.setUpgradeListbean(false);
							}
						}
				}
			}
			if (paramIDownloadInfo != null) {
				// Every record with the same app id is applied in turn without breaking, so with
				// duplicate records the last one wins.
				for (int i = 0;i<paramIDownloadInfo.size(); i++) {
					DownloadInfo download = paramIDownloadInfo.get(i);
					if (paramListAppBean.getId() == download.getAppid()) {
						// Record state 3 on an app now flagged for upgrade, or state 2 saved for a
						// different version code, resets the entry to type -2 with zero progress;
						// any other match copies the record's state and progress. The upgrade flag
						// read here is the one the first phase may have just set.
						if (((download.getDownloadstate() == 3) && paramListAppBean.isUpgradeListbean())
								|| ((download.getDownloadstate() == 2) && (download.versionCode != paramListAppBean.getVersioncode())))
						{
							paramListAppBean.setDownLoadType(-2);
							paramListAppBean.setTempprogressdata(0);
						} else {
							paramListAppBean.setDownLoadType(download.getDownloadstate());
							paramListAppBean.setTempprogressdata(download.getProgress());
						}
					}
				}
			}
		}
	}
	
	/**
	 * 解析应用JSONObject对象
	 * @param paramJSONObject App的JSON对象
	 * @return ListAppBean 列表中APP
	 */
	protected static ListAppBean parseListAppBean(JSONObject paramJSONObject) throws JSONException {
 		// Each key is copied only when isNull reports it present and not JSON null, so absent keys
 		// keep the ListAppBean defaults. A value that getInt or getLong cannot convert throws
 		// JSONException, which propagates and discards the partly filled bean.
 		ListAppBean bean = new ListAppBean();;
		if (!paramJSONObject.isNull("id")) {
			bean.setId(paramJSONObject.getInt("id"));
		}
		if (!paramJSONObject.isNull("name")) {
			bean.setName(paramJSONObject.getString("name"));
		}
		if (!paramJSONObject.isNull("size")) {
			bean.setSize(paramJSONObject.getInt("size"));
		}
		if (!paramJSONObject.isNull("pkname")) {
			bean.setPkname(paramJSONObject.getString("pkname"));
		}
		if (!paramJSONObject.isNull("signatureSha1")) {
			bean.setSignatureSha1(paramJSONObject.getString("signatureSha1"));
		}
		if (!paramJSONObject.isNull("officialSigSha1")) {
			bean.setOfficialSigSha1(paramJSONObject.getString("officialSigSha1"));
		}
		if (!paramJSONObject.isNull("version")) {
			bean.setVersion(paramJSONObject.getString("version"));
		}
		if (!paramJSONObject.isNull("lastUpdateTime")) {
			bean.setLastUpdateTime(paramJSONObject.getString("lastUpdateTime"));
		}
		if (!paramJSONObject.isNull("downloadUrl")) {
			bean.setDownloadUrl(paramJSONObject.getString("downloadUrl"));
		}
		if (!paramJSONObject.isNull("logoUrl")) {
			bean.setLogoUrl(paramJSONObject.getString("logoUrl"));
		}
		if (!paramJSONObject.isNull("downloadRank")) {
			bean.setDownloadRankInt( paramJSONObject.getInt("downloadRank"));
		}
		if (!paramJSONObject.isNull("adActionTypes")) {
			bean.setAdActionTypes(paramJSONObject.getString("adActionTypes"));
		}
		if (!paramJSONObject.isNull("adPopupTypes")) {
			bean.setAdPopupTypes(paramJSONObject.getString("adPopupTypes"));
		}
		if (!paramJSONObject.isNull("virusKind")) {
			bean.setVirusKind(paramJSONObject.getInt("virusKind"));
		}
		if (!paramJSONObject.isNull("versionCode")) {
			bean.setVersioncode(paramJSONObject.getLong("versionCode"));
		}
		if (!paramJSONObject.isNull("marketname")) {
			bean.setMarketname(paramJSONObject.getString("marketname"));
		}
		// Both spellings are read; when both are present, marketName overwrites marketname.
		if (!paramJSONObject.isNull("marketName")) {
			bean.setMarketname(paramJSONObject.getString("marketName"));
		}
		if (!paramJSONObject.isNull("catalog")) {
			bean.setCatalog(paramJSONObject.getInt("catalog"));
		}
		// Several keys feed setters with other names: superScriptId, subCatalog, tagAttribute,
		// scSta and shortDesc go to mAppMark, ListIndex, mAppKindId, Union and Description, and
		// indexThUrls and indexImgUrl below go to ExtraInfo1 and ExtraInfo2.
		if (!paramJSONObject.isNull("superScriptId")) {
			bean.setmAppMark(paramJSONObject.getString("superScriptId"));
		}
		if (!paramJSONObject.isNull("subCatalog")) {
			bean.setListIndex(paramJSONObject.getInt("subCatalog"));
		}
		if (!paramJSONObject.isNull("superScriptName")) {
			bean.setmAppMarkName(paramJSONObject.getString("superScriptName"));
		}
		if (!paramJSONObject.isNull("tagAttribute")) {
			bean.setmAppKindId(paramJSONObject.getString("tagAttribute"));
		}
		if (!paramJSONObject.isNull("logoThUrls")) {
			bean.setLogoThUrls(paramJSONObject.getString("logoThUrls"));
		}
		if (!paramJSONObject.isNull("scSta")) {
			bean.setUnion(paramJSONObject.getInt("scSta"));
		}
		if (!paramJSONObject.isNull("minsdkversion")) {
			// The narrowing cast keeps only the low 16 bits, so 32768 would be stored as -32768.
			bean.setmMinsdkVersion((short)paramJSONObject.getInt("minsdkversion"));
		}
		if (!paramJSONObject.isNull("marketAppId")) {
			bean.setmMarketAppId(paramJSONObject.getInt("marketAppId"));
		}
		if (!paramJSONObject.isNull("subCatalogName")) {
			bean.setSubCatalogName(paramJSONObject.getString("subCatalogName"));
		}
		if (!paramJSONObject.isNull("shortDesc")) {
			bean.setDescription(paramJSONObject.getString("shortDesc"));
		}
		if (!paramJSONObject.isNull("pushTime")) {
            String time = paramJSONObject.getString("pushTime");
            bean.setStamp(StringUtil2.parseTimestamp( time ));
		}
		if(!paramJSONObject.isNull("indexThUrls")){
			bean.setExtraInfo1(paramJSONObject.getString("indexThUrls"));
		}
		if(!paramJSONObject.isNull("indexImgUrl")){
			bean.setExtraInfo2(paramJSONObject.getString("indexImgUrl"));
		}

		return bean;
 	}
}
