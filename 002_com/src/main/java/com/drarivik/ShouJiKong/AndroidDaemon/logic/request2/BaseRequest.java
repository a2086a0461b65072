package com.drarivik.ShouJiKong.AndroidDaemon.logic.request2;

import java.util.HashMap;

/**
 * Base of the requests that name their request type in the constructor.
 */
public abstract class BaseRequest extends AppMessage {

	/** 请求类型 **/
	protected int requestType = 0;

	/**
	 * requestType stays 0 unless a subclass sets it; this constructor does not.
	 */
	public BaseRequest(int viewId, int actionId, HashMap<String, Object> params) {
		super(viewId, actionId, params);
	}
}
