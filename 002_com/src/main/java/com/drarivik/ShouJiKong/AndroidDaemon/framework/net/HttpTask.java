/*
 * Base for one-shot HTTP requests: a subclass supplies the URL, method, result type and body
 * through overridable getters. send runs executeRequest through MoreAsyncTask's background path,
 * while sendSync runs it on the calling thread. executeRequest builds an HttpRequest, sends it
 * through HttpConnector and checks a JSON "result" envelope, then lets handleResponse turn the
 * Response into the data stored on it. For async sends, onPostExecute or onCancelled passes the
 * outcome to the HttpCallback. The executed flag lets only one of the two send methods run, and
 * only once per instance.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTask extends MoreAsyncTask implements
		HttpRequestSpec {
	/**
	 * Set by whichever send method runs; subclasses read it through getParams.
	 */
	private Map<String, Object> params;
	private boolean executed;
	private HttpCallback callback;
	/**
	 * Gates every onStateChange call; both send methods reset it to false.
	 */
	private boolean notifyState = false;
	protected int callbackTag;
	
	/**
	 * True after sendSync, which makes isFinished report true and makes onCancelled skip the
	 * callback.
	 */
	private boolean synchronous = false;

	/**
	 * 基类，通过MoreAsyncTask在后台请求数据，并返回解析后的数据
	 */
	public HttpTask() {
	}

	/**
	 * The task state is recorded before execute, so an exception from execute is only logged and
	 * the task still counts as executed.
	 */
	public final void send(HttpCallback callback, int callbackTag,
			HashMap<String, Object> obj) {
		synchronous = false;
		if (executed) {
			throw new IllegalStateException(
					"Cannot be sent: the send() method has already been executed (send() method can be executed only once)");
		}
		this.callback = callback;
		this.notifyState = false;
		this.callbackTag = callbackTag;
		this.params = obj;
		this.executed = true;

		try {
			{
				// Result type 2 runs on execute mode 1 and every other type on mode 0. The
				// meaning of the mode is defined in MoreAsyncTask.
				if (2 != getResultType()) {
					execute(0,new Void[0]);
				} else {
					execute(1, new Void[0]);
				}
			}
		} catch (Exception e) {
			Logger.error("HttpManager", "httpmanager execute()" + e.getMessage());
		}
	}

	/**
	 * 同步执行http，直接返回结果
	 */
	public final Response sendSync(int callbackTag,
			HashMap<String, Object> obj) {
		// Runs on the calling thread with no callback and tag 0, so only the returned Response
		// carries the outcome.
		synchronous = true;
		if (executed) {
			throw new IllegalStateException(
					"Cannot be sent: the send() method has already been executed (send() method can be executed only once)");
		}
		this.callback = null;
		this.notifyState = false;
		this.callbackTag = 0;
		this.params = obj;
		this.executed = true;

		return executeRequest();
	}

	@Override
	protected final Object doInBackground() {
		return executeRequest();
	}

	/**
	 * 任务是否结束
	 * 
	 * @return
	 */
	public final boolean isFinished() {
		if(synchronous){
			return true;
		}else{
			return super.cancel();
		}
	}

	public String getUrl() {
		return "";
	}

	public int getRequestMethod() {
		return 1;
	}

	public int getResultType() {
		return 1;
	}

	public boolean isRawResult() {
		return false;
	}

	/**
	 * executeRequest calls this once per request, with isOk true only when the code is still
	 * Succeed after the envelope checks; its return value becomes the Response data.
	 */
	public abstract Object handleResponse(Response rsp, boolean isOk);

	private void dispatchResult(Response result) {
		if (callback != null && result != null) {
			callback.onResult(callbackTag, result);
		}
	}

	public final void reportProgress(int state, long length, long total) {
		if (callback != null && notifyState) {
			// Progress state 0 is reported as 1 and any other value as 2; executeRequest sends 0
			// at the start and notifyComplete sends 3.
			if (state == 0) {
				callback.onStateChange(1, callbackTag,
						length, total);
			} else {
				callback.onStateChange(2, callbackTag,
						length, total);
			}
		}
	}

	private void notifyComplete() {
		if (callback != null && notifyState) {
			callback.onStateChange(3, callbackTag, 0,
					0);
		}
	}

	/**
	 * 执行http请求
	 * 
	 * @return
	 */
	private Response executeRequest() {
		long start_time = System.currentTimeMillis();
		Response response ;
		if (callback != null && notifyState) {
			callback.onStateChange(0, callbackTag, 0, 0);
		}

		HttpRequest req = new HttpRequest();
		req.setUrl(this.getUrl());
		Logger.debug("HttpManager","buildRequest geturl:" + req.getUrl());

		req.setPostBody(getPostBody());
		req.setRequestMethod(getRequestMethod());
		req.setResultType(getResultType());
		// A new list is built for each request, and these two are the only headers HttpTask sets.
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		// 统一添加的请求头
		headers.add(new BasicNameValuePair("Accept-Character", "utf-8"));
		headers.add(new BasicNameValuePair("Accept", "*/*"));

		req.setHeaders(headers);
		req.setRawResult(isRawResult());
		req.setNotifyState(notifyState);
		req.setUseCache(isUseCache());

		// 开始执行http请求
		response = HttpConnector.sendRequest(req, this);

		// Only these status codes have their body inspected; any other code goes straight to
		// handleResponse with isOk false.
		if (response.getResponseCode() == Response.ResponseCode.Succeed || response.getResponseCode() == Response.ResponseCode.BadRequest
				|| response.getResponseCode() == Response.ResponseCode.UnAuthorized
				|| response.getResponseCode() == Response.ResponseCode.Forbidden
				|| response.getResponseCode() == Response.ResponseCode.NotFound
				|| response.getResponseCode() == Response.ResponseCode.Conflict
				|| response.getResponseCode() == Response.ResponseCode.InternalError) {
			String s = response.getContent();
			// The envelope check applies only to non-blank bodies of result type 1 that are not
			// raw. For example, {"result":{"code":5,"msg":"x"}} sets resultCode to 5 and turns
			// Succeed into ParseError.
			if (!StringUtil2.isBlank(s)
					&& getResultType() == 1
					&& !isRawResult()) {
				try {
					JSONObject jo = new JSONObject(s);
					if (jo.has("result")) {
						JSONObject ret = jo.getJSONObject("result");
						// Both fields are read before either is stored, so a missing code or msg
						// throws into the catch and leaves resultCode and resultMsg unset. A body
						// with no result key keeps its status.
						int retCode = ret.getInt("code");
						String retMsg = ret.getString("msg");
						response.resultCode = retCode;
						response.resultMsg = retMsg;
						if (retCode != 0) {
							response.setResponseCode(Response.ResponseCode.ParseError);
						}
					}
				} catch (JSONException e) {
					Logger.error("HttpManager", e.getMessage()+"json is:"+response.getContent());
					response.setResponseCode(Response.ResponseCode.ParseError);
				}
			}
			Logger.debug("HttpManager","doInBackground response.result code["+response.resultCode+"] result desc["+response.resultMsg+"]");
			if (response.getResponseCode() == Response.ResponseCode.Succeed) 
			{ 
				Logger.error("HttpManager", "doInBackground start handledata!");
				response.setData(handleResponse(response, true));
			} else {
				Logger.error("HttpManager", "reponse code is not 200!");
				response.setData(handleResponse(response, false));
			}
		} else {
			Logger.error("HttpManager", "reponse code is not 200!");
			response.setData(handleResponse(response, false));
		}
		
		//上报http请求信息（kinfoc)
		if(isReportEnabled()){
			// The elapsed time is wall-clock milliseconds since the start of executeRequest, cast
			// to int.
			KInfocReporter.reportConnection(ConnectionChangedReceiver.getNetworkType(DaemonApplication.context),response.getStatusCode(),getUrl(),(int) (System.currentTimeMillis()-start_time));
		}

		return response;
	}

	@Override
	protected final void  onPostExecute(Object res){
		// Completion state 3 is sent before the result, so listeners see the end state first.
		Response tmpResponse = (Response) res;
		super.onPostExecute(tmpResponse);
		notifyComplete();
		dispatchResult(tmpResponse);
	}

	/**
	 * 当前任务取消执行时后续操作
	 */
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// Async tasks get a new Response with code Canced, so the callback still receives a
		// result.
		if(!synchronous){
			notifyComplete();
			Response rsp = new Response();
			rsp.setResponseCode(Response.ResponseCode.Canced);
			dispatchResult(rsp);
		}
	}

	protected final Map<String, Object> getParams() {
		return params;
	}
}
