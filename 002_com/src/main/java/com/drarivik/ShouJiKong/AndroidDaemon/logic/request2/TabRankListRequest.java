/*
 * Loads the ranking tabs (type 27) from one fixed address with no parameters and maps each entry
 * of the reply's data array onto a TopicBean. getIsUseCache returns true. The JSON keys land in
 * bean fields with other names, so code that reads the beans must follow the mapping in
 * parseTabRankList.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TopicBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TabRankListRequest extends BaseRequest{
	public TabRankListRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);
		requestType = 27;
	}

	@Override
	public boolean getIsUseCache() {
		return true;
	}

	@Override
	public String getUrl() {
		return ApiUrls.cdnApiPath + "mobile/tab-rank-list.json";
	}

	@Override
	public Object handleData(String result) {		
		return parseTabRankList(result);
	}

	private static Object parseTabRankList(String ret){		
		// A null or empty body returns null without parsing, while a body that fails to parse
		// returns an empty or partial list.
		if (ret == null || ret.length() == 0) {
			return null;
		}
		List<TopicBean> datas = new ArrayList<TopicBean>();
		try {
			JSONObject jRoot = new JSONObject(ret);
			JSONArray temp= jRoot.getJSONArray("data");

			TopicBean bean;
			JSONObject tJson = null;
			int length = temp.length();
			for (int i = 0; i < length; i++) {
				bean = new TopicBean();
				tJson = temp.getJSONObject(i);

				// id
				if(!tJson.isNull("id")){
					// Mapping: id goes to flags, tagId to kind, smallPic to title, midPic to
					// subtitle, bigPic to url, tagName to tag, rank to rank and pid to count.
					bean.flags = tJson.getInt("id");
				}
				if(!tJson.isNull("tagId")){
					bean.kind = tJson.getInt("tagId");
				}
				// tagId
				if(!tJson.isNull("tagId")){
					bean.kind = tJson.getInt("tagId");
				}
				// smallPic
				if(!tJson.isNull("smallPic")){
					bean.title = tJson.getString("smallPic");
				}
				// midPic
				if(!tJson.isNull("midPic")){
					bean.subtitle = tJson.getString("midPic");
				}
				// bigPic
				if(!tJson.isNull("bigPic")){
					bean.url = tJson.getString("bigPic");
				}
				// tagName
				if(!tJson.isNull("tagName")){
					bean.tag = tJson.getString("tagName");
				}
				// rank
				if(!tJson.isNull("rank")){
					bean.rank = tJson.getInt("rank");
				}	
				// pid
				if(!tJson.isNull("pid")){
					bean.count = tJson.getInt("pid");
				}	
				// An entry is added only after all its fields are read, so an entry that throws
				// partway is left out, and no later entries are read.
				datas.add(bean);
			}
		} catch (Exception e) {
		}
		// on a parse error the items read so far are returned
		return datas;
	}
}
