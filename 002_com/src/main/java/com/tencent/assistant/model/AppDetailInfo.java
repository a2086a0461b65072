package com.tencent.assistant.model;

import com.tencent.assistant.protocol.jce.AppDetailEx;

/** The detail page data of an app. */
public class AppDetailInfo {
	public AppDetailEx detail;
}
