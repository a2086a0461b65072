/*
 * Requests the server date from a fixed address under callback tag 0 and reduces the JSON reply to
 * its date field as a long, with the same timeout, priority, no-cache and reporting settings as
 * JarUpdateRequest.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpTask;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器日期请求封装
 */
public final class NoticeDateRequest extends HttpTask {

	@Override
    public final String getUrl() {
		return (super.callbackTag == 0 ? "http://notice.example/date" : null);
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
		// Only a fromCache response is parsed; the long from parseDate is boxed into the returned
		// Object, and in every other case the result is null.
		if (fromCache) {
			String strData = response.getData();
			if (null == strData)
				Logger.errorFormat("HttpManager", "data is error!:", response.getData());
			else 
				result = parseDate(strData);
		}
		return result;
	}
	
	/**
	 * Returns 0 when the body is not valid JSON or its date field is absent or null, so callers
	 * cannot tell a missing date from a date of 0.
	 */
	private static long parseDate(String strJson) {
		long nRet = 0;
		try {
			final JSONObject jsonObject = new JSONObject(strJson);
			if (!jsonObject.isNull("date"))
				nRet = jsonObject.getLong("date");
		} catch (JSONException e) {
			Logger.error("HttpManager", "JSON exception:" + strJson);
		}
		return nRet;
	}


	@Override
	public final boolean isReportEnabled() {
		return true;
	}
}
