/*
 * Carries one image result inside a Message obj: the ImageCallback to notify, the request key and
 * the Response.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

final class FaceResult
{
	public ImageCallback callback;
	public String key;
	public Response response;

	FaceResult()
	{
		this.callback = null;
		this.key = null;
		this.response = null;
	}
}
