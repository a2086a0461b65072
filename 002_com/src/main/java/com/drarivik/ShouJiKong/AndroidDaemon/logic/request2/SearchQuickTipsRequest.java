/*
 * Fetches search-as-you-type suggestions (type 7) for the query in parameter q and returns them as
 * a list of strings. getUrl delegates to buildQuickTipsUrl, which picks one of two suggestion
 * endpoints by AppMarketPrefs.pickDataSource(). handleData reads the reply's data array.
 * beforeBrackets and afterBrackets are standalone helpers that split a string at its first "[]"
 * marker.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.ApiUrls;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchQuickTipsRequest extends BaseRequest {

	public SearchQuickTipsRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);
		requestType = 7;
	}

	@Override
	public String getUrl() {
		return buildQuickTipsUrl(params);
	}

	/**
	 * 根据配置选择提示接口来组织出请求地址
	 * @param queryParams queryParams
	 * @return url
	 */
	private static String buildQuickTipsUrl(Map queryParams) {
		String url = null;
		if(queryParams != null && queryParams.size() > 0){
			// A true preference selects quickTipsTapp with no version parameter; false selects
			// quickTips with version=1. Either way the q pair is appended right after a ? or &.
			if(AppMarketPrefs.pickDataSource()){
				url = ApiUrls.cdnApiPath+"s/quickTipsTapp.json?";

			}else{
				url = ApiUrls.cdnApiPath+"s/quickTips.json?version=1&";
			}

			try {
				String param = null;

				if(queryParams.containsKey("q")) {
					param = (String) queryParams.get("q");
				} else {
					param = "";
				}

				// Encodes form style in UTF-8, so "a b" becomes "q=a+b"; a missing q sends an
				// empty "q=". The q value must be a String or the cast throws ClassCastException.
				param = URLEncoder.encode(param, "utf-8");

				url += "q="+param;
			} catch (UnsupportedEncodingException e) {
			}
		}
		return url;
	}

	@Override
	public Object handleData(String result) {
		return parseSuggestions(result);
	}

	private static List<String> parseSuggestions(String ret) {
		List<String> items = new ArrayList<String>();			
		try {
			JSONObject jRoot = new JSONObject(ret);
			JSONArray temp = jRoot.getJSONArray("data");
			int len = temp.length();
			for (int i = 0; i < len; i++) {
				String item = temp.getString(i);
				items.add(item);
			}
		} catch (JSONException e) {
			// A missing data array or a non-JSON body gives null, unlike an empty data array,
			// which gives an empty list.
			items = null;
		}
		return items;
	}

	/**
	 * text before the first "[]"
	 */
	public static String beforeBrackets(String input) {
		// Example: "abc[]def" gives "abc", "abc" with no marker comes back whole, and null or ""
		// gives "".
		if (!TextUtils.isEmpty(input)) {
			int index = input.indexOf("[]");
			if (index >= 0) {
				input = input.substring(0, index);
			}
		} else {
			input = "";
		}
		return input;
	}

	/**
	 * text after the first "[]", empty if there is none
	 */
	public static String afterBrackets(String input) {
		// Example: "abc[]def" gives "def", "abc[]" gives "", and input with no marker gives "".
		if (!TextUtils.isEmpty(input)) {
			int index = input.indexOf("[]");
			if (index >= 0) {
				input = input.substring(index + 2);
			} else {
				input = "";
			}
		} else {
			input = "";
		}
		return input;
	}
}
