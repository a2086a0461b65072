/*
 * Requests the home-screen metro tile lists (type 6) and splits the reply into up to four lists
 * keyed "A" to "D". getUrl always targets the version 2 list and appends the weixin_version value
 * as flowwx when any parameter is given. handleData hands the body to parseMetroLists, which reads
 * each group's metrolist array into HomeThemeBean objects through parseMetroItems. getIsReportData
 * is overridden to return true.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.HomeThemeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeMetroListRequest extends BaseRequest {

	public HomeMetroListRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);
		requestType = 6;
	}

	@Override
	public String getUrl() {
		String url = ApiUrls.mobileApiPath+"/mobile-metroinfolist.json?version=2";
		Map condition = params;
		if(condition != null && condition.size() > 0) {//有其他参数
			
			// A non-empty parameter map must hold weixin_version as an Integer: a missing key
			// unboxes null and throws NullPointerException, and another type throws
			// ClassCastException. Example: weixin_version 3 gives "...?version=2&flowwx=3".
			int flowWX = (Integer)condition.get("weixin_version");

			url += "&flowwx="+flowWX;
		}
		return url;
	}

	@Override
	public Object handleData(String result) {
		return parseMetroLists(result);
	}
	/**
	 * 解析数据
	 * @param ret：服务端返回数据
	 * @return 解析后的列表数据对象
	 */
	private static HashMap<String, List<HomeThemeBean>> parseMetroLists(String ret) {
		// A key is present only for a group that exists and carries a non-empty metrolist, so a
		// reply with only A and C gives a map of two entries.
		HashMap<String, List<HomeThemeBean>> hashmap = new HashMap<String, List<HomeThemeBean>>();	
		try {
			List<HomeThemeBean> items = null;			
			JSONObject jRoot = new JSONObject(ret);

			// The four group blocks differ only in their key; adding a group means copying a block
			// and changing both the lookup key and the map key.
			if(!jRoot.isNull("A")){
				JSONObject j = jRoot.getJSONObject("A");
				if(!j.isNull("metrolist")){
					JSONArray lists = j.getJSONArray("metrolist");
					if(lists!=null && lists.length()>0){
						items = parseMetroItems(lists);

						if(items != null)
							hashmap.put("A", items);
					}
				}
			}

			if(!jRoot.isNull("B")){
				JSONObject j = jRoot.getJSONObject("B");
				if(!j.isNull("metrolist")){
					JSONArray lists = j.getJSONArray("metrolist");
					if(lists!=null && lists.length()>0){
						items = parseMetroItems(lists);

						if(items != null)
							hashmap.put("B", items);
					}
				}
			}

			if(!jRoot.isNull("C")){
				JSONObject j = jRoot.getJSONObject("C");
				if(!j.isNull("metrolist")){
					JSONArray lists = j.getJSONArray("metrolist");
					if(lists!=null && lists.length()>0){
						items = parseMetroItems(lists);

						if(items != null)
							hashmap.put("C", items);
					}
				}
			}

			if(!jRoot.isNull("D")){
				JSONObject j = jRoot.getJSONObject("D");
				if(!j.isNull("metrolist")){
					JSONArray lists = j.getJSONArray("metrolist");
					if(lists!=null && lists.length()>0){
						items = parseMetroItems(lists);

						if(items != null)
							hashmap.put("D", items);
					}
				}
			}

		} catch (JSONException e) {
			// Any JSON error, in any group or item, discards the groups already parsed and returns
			// null rather than a partial map.
			hashmap = null;
		}		
		return hashmap;
	}
	/**
	 * 解析Json数据
	 * @param lists：要解析的Json数据
	 * @return 解析后的主题类对象列表
	 * @throws JSONException 异常
	 */
	private static List<HomeThemeBean> parseMetroItems(JSONArray lists) throws JSONException {
		// Stays null only for an empty array, which the callers never pass because they check the
		// length first.
		List<HomeThemeBean> result = null;	

		for(int i=0; i<lists.length(); i++){
			if(result == null){
				result = new ArrayList<HomeThemeBean>();
			}
			HomeThemeBean theme = new HomeThemeBean();

			// A field that is absent or JSON null is skipped, leaving the bean's own default; a
			// field of the wrong type throws JSONException, which voids the whole parse in
			// parseMetroLists.
			JSONObject j = lists.getJSONObject(i);
			//appOrTagId
			if(!j.isNull("appOrTagId")){
				theme.setThemeId(j.getInt("appOrTagId"));
			}
			//Type
			if(!j.isNull("type")){
				theme.setBeanType(j.getInt("type"));
			}			
			//mediumPics
			if(!j.isNull("mediumPics")){
				theme.setMediumPics(j.getString("mediumPics"));
			}
			//bigPics
			if(!j.isNull("bigPics")){
				theme.setBigPics(j.getString("bigPics"));
			}
			//picType
			if(!j.isNull("picType")){
				theme.setPicType(j.getInt("picType"));
			}
			//smallPics
			if(!j.isNull("smallPics")){
				theme.setSmallPics(j.getString("smallPics"));
			}
			//catalog
			if(!j.isNull("catalog")){
				theme.setCatalog(j.getInt("catalog"));
			}
			// name
			if(!j.isNull("name")){
				// The server's name field becomes the bean's title, just as appOrTagId above
				// becomes its theme id.
				theme.setTitle(j.getString("name"));
			}
			//versionCode
			if(!j.isNull("versionCode")){
				theme.setVersionCode(j.getInt("versionCode"));
			}
			// noPicName
			if(!j.isNull("noPicName")){
				theme.setNoPicName(j.getString("noPicName"));
			}
			result.add(theme);
		}				
		return result;
	}

	@Override
	public boolean getIsReportData() {
		return true;
	}
}
