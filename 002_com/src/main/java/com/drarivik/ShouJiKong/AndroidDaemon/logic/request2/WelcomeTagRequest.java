/*
 * Loads the app list for the welcome screen (type 19) from one fixed address and returns the apps
 * of the first topic as ListAppBean objects. handleData passes the body to parseWelcomeTags. That
 * method loads the downloading-apps table through DbComptManager, passes it with each app to
 * applyDownloadState, then filters the apps by logo address. getIsReportData returns true.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面当中对应的请求接口
 *
 */
public final class WelcomeTagRequest extends BaseRequest {

	public WelcomeTagRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);
		requestType = 19;
	}

	@Override
	public String getUrl() {
		return ApiUrls.cdnApiPath + "tagapp/tag/mobile/apps-motag/welcome-tag.json";
	}

	@Override
	public Object handleData(String result) {
		
		return parseWelcomeTags(result);
	}

	private static List<ListAppBean> parseWelcomeTags(String ret){
		List<ListAppBean> result = new ArrayList<ListAppBean>();
		try {
			JSONObject jRoot = new JSONObject(ret);
			// Topics are accepted either inside a data object or at the top level, since jRoot is
			// replaced only when data exists.
			if(!jRoot.isNull("data")){
				jRoot = jRoot.getJSONObject("data");
			}
			if(!jRoot.isNull("topic-apps")){			
				JSONArray lists = jRoot.getJSONArray("topic-apps");

				// An empty topic-apps array gives null, while a reply without topic-apps gives an
				// empty list.
				if (lists == null || lists.length() == 0) {
					result = null;
				} else {
					// Only the first topic is read; any later topics are ignored.
					JSONObject obj = (JSONObject) lists.get(0);

					if(obj != null && !obj.isNull("tagApps")){				
						lists =  obj.getJSONArray("tagApps");
					}

					if (lists == null) {
						result = null;
					}else{
						ArrayList downloadingList = (ArrayList) DbComptManager.getInstance().executeSql(
								"DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY,
								"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
						ListAppBean appInfo;	
						for (int i = 0; i < lists.length(); i++) {
							appInfo = parseListAppBean((JSONObject) lists.opt(i));
							applyDownloadState(downloadingList, appInfo);

							// skip apps whose logo url is not an http url
							String url = appInfo.getLogoUrl();
							if(url == null || url.contains("http")){
								result.add(appInfo);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// A JSON error anywhere, such as a wrong type in the first topic, returns null.
			result = null;
		}	
		return result;
	}
	
	@Override
	public boolean getIsReportData() {
		return true;
	}
}
