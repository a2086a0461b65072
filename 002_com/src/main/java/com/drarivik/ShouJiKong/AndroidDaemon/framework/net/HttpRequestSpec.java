package com.drarivik.ShouJiKong.AndroidDaemon.framework.net;

/**
 * Per-request settings that each HttpTask subclass must supply.
 */
public interface HttpRequestSpec {

	/**
	 * The result is copied into HttpRequest.setUseCache.
	 */
	public boolean isUseCache();

	/**
	 * http的post数据
	 * 
	 * @return
	 * */
	public String getPostBody();

	/**
	 * http请求的超时设置
	 * 
	 * @return
	 */
	public int getTimeout();

	/**
	 * 线程的优先级
	 * 
	 * @return int
	 */
	public int getPriority();
	
	/**
	 * 是否上报http请求信息
	 * @return
	 */
	public boolean isReportEnabled();
}
