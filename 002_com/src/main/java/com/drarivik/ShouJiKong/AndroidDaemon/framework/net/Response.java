package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

/**
 * The outcome of an HTTP request: its ResponseCode, the body as text (content), the parsed or raw
 * data, and the code and message of the server's JSON envelope.
 */
public class Response {

	/**
	 * HTTP statuses and local failures of a request.
	 */
	public enum ResponseCode {
		/**
		 * A positive value is the HTTP status itself. Negative values mark local failures that no
		 * server sends.
		 */
		Succeed(200), BadRequest(400), UnAuthorized(401), Forbidden(403), NotFound(404), Conflict(409),
		InternalError(500), Failed(-1), GZipError(-2), NeedReRequst(-3), ParseError(-4), ParamError(-5),
		Timeout(-6), NetworkError(-7), Canced(-8);

		private final int statusCode;

		ResponseCode(int statusCode) {
			this.statusCode = statusCode;
		}
	}

	/**
	 * Code and message of the server's JSON envelope, kept apart from responseCode.
	 */
	public int resultCode;
	public String resultMsg;

	/**
	 * Starts as Failed, so a response whose code is never set reports failure.
	 */
	private ResponseCode responseCode = ResponseCode.Failed;
	private String content;
	private Object data;
	/**
	 * Tells setData(null) apart from no data. After setData(null), getData returns null, not
	 * content.
	 */
	private boolean dataSet;
	private Object result;
	private Object tag;

	public final ResponseCode getResponseCode() {
		return responseCode;
	}

	public final ResponseCode getCode() {
		return responseCode;
	}

	public final void setResponseCode(ResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	/**
	 * Same as setResponseCode; it does not touch the resultCode field.
	 */
	public final void setResultCode(ResponseCode responseCode) {
		this.responseCode = responseCode;
	}

	/** The HTTP status of the response code, negative for a local failure. */
	public final int getStatusCode() {
		return responseCode.statusCode;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	/** The data, or the body as text while no data was set. */
	@SuppressWarnings("unchecked")
	public final <T> T getData() {
		// The cast is unchecked: a wrong T fails with ClassCastException at the caller's
		// assignment.
		return (T) (dataSet ? data : content);
	}

	public final void setData(Object data) {
		this.data = data;
		this.dataSet = true;
	}

	/** The body as text. */
	public final String getDataString() {
		// Looks only at data's type, not at whether data was set.
		return data instanceof String ? (String) data : content;
	}

	public final Object getResult() {
		return result;
	}

	public final void setResult(Object result) {
		this.result = result;
	}

	public final Object getTag() {
		return tag;
	}

	public final void setTag(Object tag) {
		this.tag = tag;
	}
}
