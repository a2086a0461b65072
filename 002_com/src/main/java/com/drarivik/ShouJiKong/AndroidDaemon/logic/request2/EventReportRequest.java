/*
 * Builds a GET address that reports a statistics event from the request parameters, and turns the
 * server's reply into a two-slot string array. The constructor tags the request with type 31.
 * getUrl forms the address and handleData turns the response body into the result; both are
 * BaseRequest overrides.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支持统计事件
 *
 */
public final class EventReportRequest extends BaseRequest {

	public EventReportRequest(int cachePolicy, int requestId, HashMap<String, Object> params) {
		super(cachePolicy, requestId, params);
		requestType = 31;
	}

	@Override
	public String getUrl() {
		String url = null;
		Map condition = params;
		if(condition != null && condition.size() > 0){
			// Each parameter is appended as key=value& with String.valueOf for the value, so {a=1}
			// gives "...?a=1&" before trimming; pair order follows the map's iteration order.
			StringBuffer param = new StringBuffer("http://report.example/event/report?");
			Iterator iterator = condition.entrySet().iterator();
			while (iterator.hasNext()){
				Entry entry = (Entry) iterator.next();
				param.append((String)entry.getKey()).append("=")
				.append(String.valueOf(entry.getValue())).append("&");
			}
			// Drops the & left after the last pair; null or empty params skip this block and give
			// a null URL.
			if(param.length()>1){
				param.deleteCharAt(param.length()-1);
			}
			url = param.toString();
		}
		return url;
	}

	@Override
	public Object handleData(String result) {
		return parseReportResult(result);
	}

	/**
	 * 解析上报结果
	 * @param ret：服务端返回的Json数据
	 * @return [hasChance, message]
	 */
	private static Object parseReportResult(String ret) {
		// Slot 0 holds hasChance, read as an int and turned to text (1 becomes "1"), and slot 1
		// holds message; a missing key or a JSON error leaves its slot null, and the array is
		// still returned.
		String[] strFavourableRet = new String[2];
		try {
			JSONObject jRoot = new JSONObject(ret);
			if (jRoot.has("hasChance")) {
				strFavourableRet[0] = String.valueOf(jRoot.getInt("hasChance"));
			}
			if (jRoot.has("message")) {
				strFavourableRet[1] = jRoot.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strFavourableRet;
	}
}
