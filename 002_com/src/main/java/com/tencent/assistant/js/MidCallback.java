package com.tencent.assistant.js;

import org.json.JSONObject;

/** Answers a page's getMid call when the device id request ends. */
public class MidCallback implements com.tencent.mid.api.MidCallback {
	private final JsBridge bridge;
	private final JSONObject json;
	private final String callback;
	private final int seqId;
	private final String method;

	public MidCallback(JsBridge bridge, JSONObject json, String callback, int seqId, String method) {
		this.bridge = bridge;
		this.json = json;
		this.callback = callback;
		this.seqId = seqId;
		this.method = method;
	}

	public void onSuccess(Object mid) {
		try {
			// If the id cannot be put, the page still gets an answer, only without "mid".
			json.put("mid", String.valueOf(mid));
		} catch (Exception e) {
			e.printStackTrace();
		}
		bridge.response(callback, seqId, method, json.toString());
	}

	public void onFail(int errorCode, String message) {
		// The SDK's error code and message are not passed on; the page always sees -1.
		bridge.responseFail(callback, seqId, method, -1);
	}
}
