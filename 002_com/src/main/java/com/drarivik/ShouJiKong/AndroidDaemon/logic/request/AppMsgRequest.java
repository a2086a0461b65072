/*
 * Wraps one application message as an HTTP task. start and sendSync store the message, and the
 * HTTP layer then reads the URL, body, method, result type and caching and reporting switches from
 * it. Before a message is set, these fall back to null, 1, 0 or false, and parsing of the response
 * text is handed back to the same message.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpTask;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAppMsg;

/**
 * 应用消息Request封装
 */

public final class AppMsgRequest extends HttpTask {
	private IAppMsg appMsg = null;

	/**
	 * 异步请求网络
	 * 
	 * @param callback
	 *            结果回调接口。可以收到Object异步返回结果。
	 * @param msg
	 *            应用消息
	 * @param seq
	 *            回调函数的参数。
	 */
	public final void start(HttpCallback callback, IAppMsg msg, int seq) {
		// The message must be stored before send, because the base task reads the URL, body and
		// options through the getters below.
		appMsg = msg;
		send(callback, seq, appMsg.getSendData());
	}

	/**
	 * 同步方式请求网络
	 * 
	 * @param msg
	 *            应用消息
	 * @return 返回Resopnse 对象。
	 */
	public final Response sendSync(IAppMsg msg) {
		appMsg = msg;
		return sendSync(0, appMsg.getSendData());
	}

	@Override
	public final String getUrl() {
		return (null != appMsg ? appMsg.getUrl() : null);
	}

	@Override
	public final String getPostBody() {
		return (null != appMsg ? appMsg.getBody() : null);
	}

	@Override
	public final int getResultType() {
		return (null != appMsg ? appMsg.getContentType() : 1);
	}

	@Override
	public final int getRequestMethod() {
		return (null != appMsg ? appMsg.getRequestMethod() : 0);
	}

	@Override
	public final Object handleResponse(Response response, boolean fromCache) {
		Object result = null;
		// Only a response marked fromCache that also has non-null data is passed to handleData; in
		// every other case the result is null.
		if (fromCache) {
			final String strData = response.getData();
			if ((null != strData) && (null != appMsg))
				result = appMsg.handleData(strData);
		}
		return result;
	}

	@Override
	public final int getTimeout() {
		return 30000;
	}

	@Override
	public final int getPriority() {
		return 30000;
	}

	@Override
	public final boolean isUseCache() {
		return (null != appMsg ? appMsg.getIsUseCache() : false);
	}

	@Override
	public final boolean isReportEnabled() {
		return (null != appMsg ? appMsg.getIsReportData() : false);
	}
}
