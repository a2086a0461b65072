package com.tencent.assistant.js;

/** The sign-in a page was opened with (its qOpenId, qAccessToken and qOpenAppId parameters). */
public class JsLoginInfo {
	public String openId;
	public String accessToken;
	/**
	 * Stays 0 when the page gave none; syncLoginInfo still sends it.
	 */
	public long appId;
}
