/*
 * Requests the recommended search keywords (type 16) and turns each into a SearchItem that holds
 * the keyword and a colour flag. getIsUseCache returns true. getUrl selects the page with page and
 * rows, and handleData parses the reply's data array.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchRecommendRequest extends BaseRequest {

	public SearchRecommendRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);

		requestType = 16;
	}
	
	@Override
	public boolean getIsUseCache() {
		return true;
	}

	@Override
	public String getUrl() {
		String url = null;

		// With no parameter map, the first page of 20 rows is requested; a non-null but empty map
		// gives a null URL instead.
		if (params== null) { 
			url = ApiUrls.cdnApiPath + "searchrecommend.json?page=1&rows=20";
		} else {
			Map condition = params;
			if(condition != null && condition.size() > 0){
				Integer currentPage;
				Integer maxCount;
				
				String serviceUrl = ApiUrls.cdnApiPath + "searchrecommend.json?";

				// Both values are cast to Integer, so a value of another type throws
				// ClassCastException.
				currentPage = (Integer) condition.get("page");
				maxCount = (Integer) condition.get("rows");

				url = serviceUrl + "page=" + currentPage;
				url += "&rows=" + maxCount;
			}
		}
		return url;
	}

	@Override
	public Object handleData(String result) {
		return parseSearchRecommend(result);
	}

	private static List<SearchItem> parseSearchRecommend(String ret) {		
		List<SearchItem> items = new ArrayList<SearchItem>();
		try {
			//解析获取Json对象
			JSONObject jRoot = new JSONObject(ret);
			//解析data标签
			JSONArray jData = jRoot.getJSONArray("data");
			int len = jData.length();
			for (int i = 0; i < len; i++) {
				SearchItem item = new SearchItem();
				JSONObject jObj = jData.getJSONObject(i);
				// Every element needs both name and color; one missing key or wrong type throws
				// JSONException, and the whole list becomes null.
				item.setKeyword(jObj.getString("name"));
				item.setFlag(jObj.getInt("color"));
				items.add(item);
			}
		} catch (JSONException e) {
			items = null;
		}
		return items;
	}
}
