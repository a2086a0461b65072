package com.tencent.assistant.model;

import com.tencent.assistant.protocol.jce.AppDetailWithComment;

/** The detail page data of an app. */
public class AppDetailInfo {
	public AppDetailWithComment detail;
}
