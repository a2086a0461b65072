/*
 * Fetches the apps of a tag page (type 10) and builds a PushMessageList of AppListItem topics,
 * each holding its apps as ListAppBean objects. getIsUseCache returns true, and the address is
 * built from the id, page and rows parameters. parseTagApps first loads the downloading-apps table
 * through DbComptManager. Then, for every app in every topic, it passes that list and the app to
 * applyDownloadState before adding the app.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppListItem;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushMessageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取标签线上信息接口
 *
 */
public final class TagAppsRequest extends BaseRequest {

	public TagAppsRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);
		requestType = 10;
	}

	@Override
	public boolean getIsUseCache() {
		return true;
	}

	@Override
	public String getUrl() {
		String url = null;
		Map condition = params;
		if(condition != null && condition.size() > 0){
			// Values are joined with string conversion, so id 5, page 1 and rows 20 give
			// ".../apps-motag/5.json?page=1&rows=20".
			url = ApiUrls.cdnApiPath+"tagapp/tag/mobile/apps-motag/";
			Object tagId = condition.get("id");
			url += tagId;
			url += ".json?";
			Object page = condition.get("page");
			Object rows = condition.get("rows");
			url += "page="+page;
			url += "&rows="+rows;
		}
		return url;
	}

	@Override
	public Object handleData(String result) {
		PushMessageList list = parseTagApps(result);
		
		return list;
	}
	
	private static PushMessageList parseTagApps(String ret){
		PushMessageList result = null;		
		try {
			//下载中APP
			ArrayList downloadingList = (ArrayList) DbComptManager.getInstance().executeSql(
					"DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null, SQLType.QUERY,
					"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");

			// The database query above runs once per parse, before the body is read, so every app
			// in the reply is checked against the same list.
			JSONObject jRoot = new JSONObject(ret);
			JSONObject temp = jRoot.getJSONObject("data");

			JSONArray lists = temp.getJSONArray("topic-apps");

			result = new PushMessageList();

			int len = lists.length();
			for (int i = 0; i < len; i++) {
				// id, name and tagDesc start fresh for each topic, so a missing key gives 0 or
				// null rather than the previous topic's value.
				int msgId = 0;
				String title = null;
				String content = null;

				JSONObject obj = lists.getJSONObject(i);

				if(!obj.isNull("id")){
					msgId = obj.getInt("id");
				}
				if(!obj.isNull("name")){
					title = obj.getString("name");
				}
				if(!obj.isNull("tagDesc")){
					content = obj.getString("tagDesc");
				}

				AppListItem tagIconItem = new AppListItem(msgId, title, content);
				// A topic without tagApps is still added, with no apps.
				if(!obj.isNull("tagApps")){					
					JSONArray applist = obj.getJSONArray("tagApps");

					for (int j = 0; j < applist.length(); j++) { 

						JSONObject object = applist.getJSONObject(j);
						ListAppBean appInfo = parseListAppBean(object);
						applyDownloadState(downloadingList, appInfo);
						tagIconItem.addApp(appInfo);
					}
				}
				result.add(tagIconItem);
			}			
		} catch (JSONException e) {
			// A JSON error anywhere discards the topics already built and returns null.
			result = null;
		}		

		return result;	
	}
}
