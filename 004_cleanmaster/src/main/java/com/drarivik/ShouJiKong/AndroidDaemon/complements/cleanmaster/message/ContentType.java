/*
 * Integer codes for a message's body format; AppMsg reports JSON by default.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message;

public class ContentType
{
	/** 0 -- xml */
	public static final int XML    = 0;
	/** 1 -- json */
	public static final int JSON   = 1;
	/** 2 -- stream */
	public static final int STREAM = 2;
}
