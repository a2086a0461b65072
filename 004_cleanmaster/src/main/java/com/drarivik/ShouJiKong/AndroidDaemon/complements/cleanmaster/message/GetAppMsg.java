/*
 * Builds the request URL for one app's details and parses the JSON reply into an AppBean. The
 * action id set in the constructor picks the branch in both getUrl and handleData, and any other
 * id makes both return null. The URL puts a positive numeric id in the path, or uses id 0 with the
 * package name and an optional signature hash as query parameters. Parsing copies each present,
 * non-null field of the reply's "data" object into the bean, and getIsReportData always answers
 * true.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.HttpConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最简单应用的信息
 *
 */
public class GetAppMsg extends AppMsg
{
	private static final String TAG = "GetAppMsg";
	
	public GetAppMsg(int viewId, int ruestId,
			HashMap<String, Object> sendData)
	{
		super(viewId,ruestId,sendData);
		// Sets the action id that getUrl and handleData switch on; with any other value both
		// methods return null.
		mActionId=AppMsgActionId.GET_M_APP;
	}

	@Override
	public boolean getIsReportData()
	{
		return true;
	}

	@Override
	public String getUrl()
	{
		switch (mActionId) {
		case AppMsgActionId.GET_M_APP:
			// Null or empty send data skips both branches and reaches the final return null.
			if(mSendData != null && mSendData.size() > 0)
			{
				int id =0;
				Object objecTemp = mSendData.get("id");
				// A missing or non-Integer "id" leaves id at 0, so the lookup goes by package name
				// instead; for example, id 42 gives mAppUrl + "app/42.json".
				if(objecTemp!= null && objecTemp instanceof Integer){
					id =(Integer)mSendData.get("id");
				}
				// A negative id matches neither branch and falls through to null.
				if(id > 0)
					return HttpConfig.mAppUrl+"app/"+id+".json";
				else if(id == 0)
				{
					// An absent "pkname" is concatenated as the text "null".
					String pkname = (String)mSendData.get("pkname");
					String signatureSha1 = (String)mSendData.get("signaturesha1");
					// With a hash the result is mAppUrl + "app/0.json?pkname=P&signaturesha1=S";
					// values are appended as given, without encoding.
					return StringUtil.isNullOrEmpty(signatureSha1)?
							HttpConfig.mAppUrl+"app/"+id+".json?pkname="+pkname
							:HttpConfig.mAppUrl+"app/"+id+".json?pkname="+pkname+"&signaturesha1="+signatureSha1;
				}
			}
			break;
		default:
			return null;
		}
		return null;
	}

	@Override
	public Object handleData(String recData)
	{
		AppBean bean = null;
		switch (mActionId) {
		case AppMsgActionId.GET_M_APP:
			bean = getApp(recData);
			break;
		default:
			return null;
		}
		return bean;
	}
	
	/**
	 * Returns null for null or empty input and for any JSONException, such as a missing "data"
	 * object or a non-numeric value under a getInt key; absent or JSON-null fields keep the bean's
	 * defaults.
	 */
	private AppBean getApp(String appInfoData) {
		AppBean bean = null;
		if(appInfoData!=null&&appInfoData.length()!=0){
			bean = new AppBean();
			
			try {
				JSONObject object=new JSONObject(appInfoData);
				JSONObject jbean=object.getJSONObject("data");
				if(!jbean.isNull("version"))
					bean.setVersion(jbean.getString("version"));
				if(!jbean.isNull("marketName"))
					bean.setMarketName(jbean.getString("marketName"));
				if(!jbean.isNull("subCatalog"))
					bean.setSubCatalog(jbean.getInt("subCatalog"));
				if(!jbean.isNull("name"))
					bean.setName(jbean.getString("name"));
				if(!jbean.isNull("size"))
					bean.setSize(jbean.getInt("size"));
				if(!jbean.isNull("downloadUrl"))
					bean.setDownloadUrl(jbean.getString("downloadUrl"));
				if(!jbean.isNull("logoUrl"))
					bean.setLogoUrl(jbean.getString("logoUrl"));
				if(!jbean.isNull("logoThUrls"))
					bean.setLogoThUrls(jbean.getString("logoThUrls"));
				if(!jbean.isNull("description"))
					bean.setDescription(jbean.getString("description"));
				if(!jbean.isNull("updateInfo"))
					bean.setUpdateInfo(jbean.getString("updateInfo"));
				if(!jbean.isNull("publisherShortName"))
					bean.setPublisherShortName(jbean.getString("publisherShortName"));
				if(!jbean.isNull("minsdkversion"))
					bean.setMinsdkversion(jbean.getInt("minsdkversion"));
				if(!jbean.isNull("osversion"))
					bean.setOsversion(jbean.getString("osversion"));
				if(!jbean.isNull("lastUpdateTime"))
					bean.setLastUpdateTime(jbean.getString("lastUpdateTime"));
				if(!jbean.isNull("detailUrl"))
					bean.setDetailUrl(jbean.getString("detailUrl"));
				if(!jbean.isNull("downloadRank"))
					bean.setDownloadRankInt(jbean.getInt("downloadRank"));
				if(!jbean.isNull("pageUrl"))
					bean.setPageUrl(jbean.getString("pageUrl"));
				if(!jbean.isNull("shortDesc"))
					bean.setShortDesc(jbean.getString("shortDesc"));
				// Image URLs here are split on commas, while the three size-specific lists below
				// are split on semicolons.
				if(!jbean.isNull("strImageUrls"))
					bean.setStrImageUrls(jbean.getString("strImageUrls").split(","));
				if(!jbean.isNull("officeHomepage"))
					bean.setOfficeHomepage(jbean.getString("officeHomepage"));
				if(!jbean.isNull("signatureSha1")){
					bean.setSignatureSha1(jbean.getString("signatureSha1"));
				}
				if(!jbean.isNull("officialSigSha1")){
					bean.setOfficialSigSha1(jbean.getString("officialSigSha1"));
				}
				if(!jbean.isNull("adActionTypes")){
					bean.setAdActionTypes(jbean.getString("adActionTypes"));
				}
				if(!jbean.isNull("adPopupTypes")){
					bean.setAdPopupTypes(jbean.getString("adPopupTypes"));
				}
				if(!jbean.isNull("adRisk"))
					bean.setAdRisk(jbean.getInt("adRisk"));
				if(!jbean.isNull("virusKind"))
					bean.setVirusKind(jbean.getInt("virusKind"));
				if(!jbean.isNull("versionCode"))
					bean.setVersionCode(jbean.getInt("versionCode"));
				if(!jbean.isNull("virusBehaviors"))
					bean.setVirusBehaviors(jbean.getInt("virusBehaviors"));	
				if(!jbean.isNull("appId"))
					bean.setAppId(jbean.getInt("appId"));		
				if(!jbean.isNull("logo1url"))
					bean.setLogo1url(jbean.getString("logo1url"));
				if(!jbean.isNull("pkname"))
					bean.setPkname(jbean.getString("pkname"));
				// The reply's "tagAttribute" is stored through setmAppKindId.
				if(!jbean.isNull("tagAttribute"))
					bean.setmAppKindId(jbean.getString("tagAttribute"));	
				if(!jbean.isNull("smallImgUrls"))
					bean.setSmallImgUrls(jbean.getString("smallImgUrls").split(";"));
				// The reply key is read with the spelling "middelImgUrls" and fills the middle
				// image URL list.
				if(!jbean.isNull("middelImgUrls"))
					bean.setMiddleImgUrls(jbean.getString("middelImgUrls").split(";"));
				if(!jbean.isNull("bigImgUrls"))
					bean.setBigImgUrls(jbean.getString("bigImgUrls").split(";"));
				if(!jbean.isNull("marketAppId"))
					bean.setmMarketAppId(jbean.getInt("marketAppId"));
				if(!jbean.isNull("subCatalogName"))
					bean.setmSubCatalogName(jbean.getString("subCatalogName"));
			} catch (JSONException e) {
				// Drops the partly filled bean, so callers never receive a half-parsed result.
				bean = null;
			}
		}
		return bean;
	}
}
