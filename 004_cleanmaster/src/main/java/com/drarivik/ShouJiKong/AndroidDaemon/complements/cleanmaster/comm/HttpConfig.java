/*
 * Keeps the base addresses of the app store's HTTP endpoints for app lists, app cards, activation,
 * thumbnails, patches and jar updates, plus two connection count limits. mAppUrl and mAppcardUrl
 * are not final and can be reassigned at run time.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

public class HttpConfig {
	public static String mAppUrl = "http://m.app.appstore.example/app/api/cdn/";
	public static String mAppcardUrl = "http://m.app.appstore.example/app/api/mobile/";
	public static final String mActiveUrl = "http://app.appstore.example/";
	public static final String thumblogoUrl = "http://th.appstore.example";
	public static final String mPatchUrl = "http://bakdl.appstore.example/patch/";
	public static final String thumbImageUrl = "http://th.appstore.example";
	public static final String mJarUpdUrl = "http://up.m.app.appstore.example/app/api/jarUpdate.json?";
	
	public static final int MAX_HTTP_CONNECT_NUM = 4;
	public static final int MAX_HTTP_CONNECT_CAP_NUM = 2;
}
