package com.tencent.assistant.model;

import com.tencent.assistant.protocol.jce.AppDetailWithComment;

/** The detail page data of an app. */
public class AppDetailInfo {
	/**
	 * The app's details with its comments, as the server sent them.
	 */
	public AppDetailWithComment detail;
	/** Extra data of the app from the detail answer, handed to the app model. */
	public byte[] extraInfo;
}
