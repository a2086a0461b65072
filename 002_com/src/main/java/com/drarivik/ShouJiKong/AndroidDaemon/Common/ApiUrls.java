/*
 * Holds the API path prefixes; initUrls prepends the domain to both, and each call prepends it
 * again, so it must run only once.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

public final class ApiUrls {
	
    public static String cdnApiPath = "app/api/cdn/";
    public static String mobileApiPath = "app/api/mobile/";
    
    public static void initUrls()
    {
    	String API_DOMAIN = "http://api.example/";
    	cdnApiPath = API_DOMAIN + cdnApiPath;
    	mobileApiPath = API_DOMAIN + mobileApiPath;
    }
}
