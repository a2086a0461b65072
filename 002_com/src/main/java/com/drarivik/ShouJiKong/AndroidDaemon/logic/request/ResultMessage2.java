/*
 * Payload for a what-0 message: MessageDispatcher passes its url and response to its callback's
 * onResult; all fields start null.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.request;

import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;

final class ResultMessage2
{
	private final JarManager2 owner;
	public Response response;
	public String url;
	public JarCallback callback;
	
	ResultMessage2(JarManager2 instance)
	{
		// 初始化成员变量
		this.owner = instance;
		this.callback = null;
		this.url = null;
		this.response = null;
	}
}
