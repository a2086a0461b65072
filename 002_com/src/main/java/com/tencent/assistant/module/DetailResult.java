package com.tencent.assistant.module;

import com.tencent.assistant.model.AppDetailInfo;

/** A detail request sent: its id, and the detail already known (cached), if any. */
public class DetailResult {
	public int requestId;
	/**
	 * Null when no detail is known yet.
	 */
	public AppDetailInfo detailInfo;
}
