/*
 * Requests the data-version info and parses it into a DataVersionBean listing downloadable
 * database items. getUrl sends seven send-data values as query parameters to
 * cleanmaster/version_data.json, and getIsUseCache answers true. handleData fills the version and
 * two switches, then reads "dbList" only when both switches are true.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.HttpConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.DataVersionBean;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取数据更新的信息列表
 *
 */
public class GetDataVersionMsg extends AppMsg
{

	public GetDataVersionMsg(int viewId, int ruestId,
			HashMap<String, Object> sendData)
	{
		super(viewId,ruestId,sendData);
		// Fixes the action id that marks this request as the data-version call.
		mActionId = AppMsgActionId.GET_EXAM_DATA_VERSION;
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
			// Each value is cast to String and appended unencoded; a missing key is written as
			// "null".
			String dataversion =(String) mSendData.get("dataversion");
			String apkversion =(String) mSendData.get("apkversion");
			String channelid =(String) mSendData.get("channelid");
			String pkg =(String) mSendData.get("pkg");
			String sdkversion =(String) mSendData.get("sdkversion");
			String networkstate =(String) mSendData.get("networkstate");
			String currenttime =(String) mSendData.get("currenttime");
			
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(HttpConfig.mAppUrl).append("cleanmaster/version_data.json").append("?");
			urlBuilder.append("dataversion=").append(dataversion);
			urlBuilder.append("&apkversion=").append(apkversion);
			urlBuilder.append("&channelid=").append(channelid);
			urlBuilder.append("&pkg=").append(pkg);
			urlBuilder.append("&sdkversion=").append(sdkversion);
			urlBuilder.append("&networkstate=").append(networkstate);
			urlBuilder.append("&currenttime=").append(currenttime);
			return urlBuilder.toString();
		}
		
	}

	@Override
	public Object handleData(String recData)
	{
		// Stays null when the reply has no "data" object or fails to parse before the bean is
		// created.
		DataVersionBean dataVersionBean = null;
		try {
			JSONObject jOSNObject = new JSONObject(recData);
			if(jOSNObject.has("data"))
			{
				jOSNObject = jOSNObject.getJSONObject("data");
				if(jOSNObject != null){
					dataVersionBean = new DataVersionBean();
					dataVersionBean.dataVer = jOSNObject.optString("dataVer");
					// optBoolean gives false for a missing or non-boolean value.
					dataVersionBean.dataSwitch = jOSNObject.optBoolean("dataSwitch");
					dataVersionBean.sdcardSwitch = jOSNObject.optBoolean("sdcardSwitch");
					// Both switches must be true, so if either is absent or false, dbItems stays
					// empty even when "dbList" is present.
					if((jOSNObject.has("dbList"))&&(dataVersionBean.dataSwitch && dataVersionBean.sdcardSwitch ))
					{
						JSONArray jsonArray = jOSNObject.getJSONArray("dbList");
						if(jsonArray != null && jsonArray.length() > 0){
							JSONObject itemJson;
							for(int i = 0; i < jsonArray.length(); i++)
							{
								itemJson = jsonArray.getJSONObject(i);
								if(itemJson != null)
								{
									DataVersionBean.DbItem dbItem = new DataVersionBean.DbItem();
									dbItem.dbName = itemJson.optString("dbName");
									dbItem.dbVersion = itemJson.optString("dbVersion");
									// optInt gives 0 for a missing or non-numeric minVercode or
									// size, and optString gives an empty string.
									dbItem.minVercode = itemJson.optInt("minVercode");
									dbItem.path = itemJson.optString("path");
									dbItem.size = itemJson.optInt("size");
									dbItem.md5 = itemJson.optString("md5");
									dbItem.md5_target = itemJson.optString("md5_target");
									dbItem.delta = itemJson.optBoolean("delta");
									dbItem.compressed = itemJson.optBoolean("compressed");
									dataVersionBean.dbItems.add(dbItem);
								}
								
							}
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		
		// A JSONException partway through "dbList" still returns the bean with the items read
		// before it.
		return dataVersionBean;
	}

}
