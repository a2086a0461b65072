/*
 * Callback through which an image request reports its key together with the Response.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

public abstract interface ImageCallback
{
	public abstract void onImageResult(String key, Response response);
}
