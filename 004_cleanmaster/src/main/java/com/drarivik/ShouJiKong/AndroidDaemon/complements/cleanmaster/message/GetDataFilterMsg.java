/*
 * Requests the column-filter data and parses it into a FilterVersionBean that holds a version
 * string and a list of table/column pairs. getUrl appends eight send-data values as query
 * parameters to cleanmaster/filter_data.json, and getIsUseCache answers true. handleData reads
 * "filterVersion" and one DBColumn per object in "db_column_filter".
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.HttpConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.DBColumn;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.FilterVersionBean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取数据过滤数据
 *
 */
public class GetDataFilterMsg extends AppMsg
{

	public GetDataFilterMsg(int viewId, int ruestId,
			HashMap<String, Object> sendData)
	{
		super(viewId,ruestId,sendData);
		// Fixes the action id that marks this request as the filter-data call.
		mActionId = AppMsgActionId.GET_EXAM_DATA_FILTER;
	}

	@Override
	public boolean getIsUseCache()
	{
		return true;
	}

	@Override
	public String getUrl()
	{
		// Without send data no URL is produced.
		if(mSendData == null)
			return null;
		else {
			// A missing key appears as the text "null" in the query; with dataversion "3" and
			// apkversion "10" the query starts "?dataversion=3&apkversion=10".
			String dataversion =(String) mSendData.get("dataversion");
			String apkversion =(String) mSendData.get("apkversion");
			String channelid =(String) mSendData.get("channelid");
			String pkg =(String) mSendData.get("pkg");
			String sdkversion =(String) mSendData.get("sdkversion");
			String networkstate =(String) mSendData.get("networkstate");
			String currenttime =(String) mSendData.get("currenttime");
			String curFilterVer =(String) mSendData.get("curFilterVer");
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(HttpConfig.mAppUrl).append("cleanmaster/filter_data.json").append("?");
			urlBuilder.append("dataversion=").append(dataversion);
			urlBuilder.append("&apkversion=").append(apkversion);
			urlBuilder.append("&channelid=").append(channelid);
			urlBuilder.append("&pkg=").append(pkg);
			urlBuilder.append("&sdkversion=").append(sdkversion);
			urlBuilder.append("&networkstate=").append(networkstate);
			urlBuilder.append("&currenttime=").append(currenttime);
			urlBuilder.append("&curFilterVer=").append(curFilterVer);
			return urlBuilder.toString();
		}
		
	}

	@Override
	public Object handleData(String recData)
	{
		// Stays null when the reply has no "data" object or fails to parse before the bean is
		// created.
		FilterVersionBean filterVersionBean = null;
		try {
			JSONObject json = new JSONObject(recData);
			if(json.has("data")){
				json = json.getJSONObject("data");
				if(json != null){
					filterVersionBean = new FilterVersionBean();
					// optString yields an empty string when "filterVersion" is absent.
					filterVersionBean.filterVersion = json.optString("filterVersion");
					if(json.has("db_column_filter")){
						JSONArray jsonArray = json.getJSONArray("db_column_filter");
						if(jsonArray != null && jsonArray.length() > 0){
							JSONObject itemJson;
							for(int i = 0; i < jsonArray.length(); i++)
							{
								itemJson = jsonArray.getJSONObject(i);
								if(itemJson != null)
								{
									// Missing "table_name" or "column_index" become empty strings
									// rather than skipping the entry.
									DBColumn dBColumn = new DBColumn(itemJson.optString("table_name"),itemJson.optString("column_index"));
									filterVersionBean.dBColumns.add(dBColumn);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		// A JSONException after the bean exists still returns it, keeping the columns added before
		// the failing element.
		return filterVersionBean;
	}

}
