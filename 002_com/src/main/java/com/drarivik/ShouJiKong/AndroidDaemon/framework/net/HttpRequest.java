/*
 * Mutable description of one HTTP call, which HttpTask.executeRequest fills from its getters and
 * then hands to HttpConnector.sendRequest. The setters for method and result type keep the old
 * value on out-of-range input, so these fields stay within 0..1 and 0..2.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;

import java.util.List;

import org.apache.http.NameValuePair;

public final class HttpRequest {
	/**
	 * Both default to 0, and a rejected setter call leaves that default in place: setResultType(3)
	 * on a new request still leaves 0.
	 */
	private int requestMethod = 0;
	private int resultType = 0;

	private boolean notifyState = false;
	private boolean useCache = false;
	private boolean rawResult;
	
	private String url;
	private String postBody;
	
	private List<NameValuePair> headers;

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		// The stored URL is whatever StringUtil2.removeDoubleSlashes returns, so getUrl may not
		// equal the string passed in.
		this.url = StringUtil2.removeDoubleSlashes(url);
		
	}

	public final String getPostBody() {
		return postBody;
	}

	public final void setPostBody(String postBody) {
		this.postBody = postBody;
	}

	public final int getRequestMethod() {
		return requestMethod;
	}

	// 只接受0~1，其余值忽略
	public final void setRequestMethod(int requestMethod) {
		if (requestMethod >= 0 && requestMethod <= 1)
			this.requestMethod = requestMethod;
	}

	public final int getResultType() {
		return resultType;
	}

	// 只接受0~2，其余值忽略
	public final void setResultType(int resultType) {
		if (resultType >= 0 && resultType <= 2)
			this.resultType = resultType;
	}

	public final List<NameValuePair> getHeaders() {
		return headers;
	}

	public final void setHeaders(List<NameValuePair> headers) {
		// Keeps a reference to the caller's list, so later changes to that list show through
		// getHeaders.
		this.headers = headers;
	}

	public final boolean isRawResult() {
		return rawResult;
	}
	
	public final void setRawResult(boolean rawResult) {
		this.rawResult = rawResult;
	}

	public final boolean isNotifyState() {
		return notifyState;
	}

	public final void setNotifyState(boolean notifyState) {
		this.notifyState = notifyState;
	}

	public final void setUseCache(boolean use) {
		useCache = use;
	}

	public final boolean isUseCache() {
		return useCache;
	}
}
