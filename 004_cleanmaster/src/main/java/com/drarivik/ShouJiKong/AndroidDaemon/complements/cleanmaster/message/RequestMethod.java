package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

/**
 * 请求方式类
 */
public class RequestMethod {
	// GET[请求方式GET]
	public static final int GET = 0;

	// POST[请求方式POST]
	public static final int POST = 1;
}
