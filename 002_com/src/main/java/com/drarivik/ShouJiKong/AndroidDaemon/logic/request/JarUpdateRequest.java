/*
 * Describes an HTTP task that asks the update server for a jar download path. getUrl builds a
 * query string from the task's params map, and handleResponse turns the JSON reply into the path
 * string through parseDownloadPath. The fixed getters give the framework a timeout of 10000,
 * priority 10000, no cache and reporting turned on.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpTask;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.common.kinfoc.DeviceInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jar包更新请求封装
 */
public final class JarUpdateRequest extends HttpTask {

	@Override
    public final String getUrl() {
		String strPathName = null;
		// Only callback tag 0 gets a URL; any other tag, a missing or empty params map, or a
		// missing, non-String or empty fName leaves the result null.
		if (super.callbackTag == 0) {
			Map<String, Object> params = super.getParams();
			if ((null != params) && (params.size() > 0)) {
				Object objFName = params.get("fName");
				String strFName = "";
				if ((null != objFName) && (objFName instanceof String))
					strFName = (String) objFName;
				if (strFName.length() > 0) {
					// cCode and iCode fall back to 0 when absent or not an Integer, so both always
					// appear in the query, while md5 is appended only when it is a String.
					// Example: fName "a.jar", cCode 3, no iCode and no md5 give
					// "...jarUpdate.json?fName=a.jar&cCode=3&iCode=0".
					Object objCCode = params.get("cCode");
					int nCCode = 0;
					if ((null != objCCode) && (objCCode instanceof Integer))
						nCCode = (Integer) objCCode;

					Object objICode = params.get("iCode");
					int nICode = 0;
					if ((null != objICode) && (objICode instanceof Integer))
						nICode = (Integer) objICode;

					Object objMd5 = params.get("md5");
					String strMd5 = null;
					if ((null != objMd5) && (objMd5 instanceof String))
						strMd5 = (String) objMd5;

					if (null == strMd5)
						strPathName = "http://update.example/app/api/jarUpdate.json" + "?fName=" + strFName + "&cCode=" + nCCode + "&iCode=" + nICode;
					else 
						strPathName = "http://update.example/app/api/jarUpdate.json" + "?fName=" + strFName + "&cCode=" + nCCode + "&iCode=" + nICode + "&md5=" + strMd5;

					// The channel id is appended as cId only when it equals one of the four listed
					// values; a null, empty or other channel leaves the URL as built above.
					String strChannel = DeviceInfo.getChannelId(DaemonApplication.mainContext);
					// 仅以下几个渠道附带cId参数
					if (strChannel != null && strChannel.length() > 0 && (strChannel.compareTo("2509") == 0 || strChannel.compareTo("2002") == 0 || strChannel.compareTo("2335") == 0 || strChannel.compareTo("2011") == 0)) {
						strPathName += "&cId=" + strChannel;
					}
				}
			}
		}
		return strPathName;
    }

    @Override
    public final String getPostBody() {
	    return null;
    }

    @Override
    public final int getTimeout() {
	    return 10000;
    }

	@Override
	public final int getPriority() {
		return 10000;
	}

	@Override
	public final int getResultType() {
		return 1;
	}

	@Override
	public final int getRequestMethod() {
		return 0;
	}

	@Override
	public final boolean isUseCache() {
		return false;
	}

	@Override
	public final Object handleResponse(Response response, boolean fromCache) {
		Object result = null;
		// A result is parsed only when fromCache is true, otherwise null is returned; a null body
		// is logged instead of being parsed.
		if (fromCache) {
			String strData = response.getData();
			if (null == strData)
				Logger.errorFormat("HttpManager", "data is error!:", response.getData());
			else
				result = parseDownloadPath(strData);
		}
		return result;
	}
	
	/**
	 * Reads data.path from the body. A malformed body or a missing data object raises
	 * JSONException, which is logged and yields null, as does a null or absent path or an empty
	 * input string.
	 */
	private static String parseDownloadPath(String strJson) {
		String strPathName = null;
		if ((null != strJson) && (strJson.length() != 0)) {
			try {
				JSONObject jsonObject = (new JSONObject(strJson)).getJSONObject("data");
				if (null != jsonObject) {
					if (!jsonObject.isNull("path"))
						strPathName = jsonObject.getString("path");
				}
			} catch (JSONException e) {
				Logger.logException("HttpManager", e);
			}
		}
		return strPathName;
	}
	
	@Override
	public final boolean isReportEnabled() {
		return true;
	}
}
