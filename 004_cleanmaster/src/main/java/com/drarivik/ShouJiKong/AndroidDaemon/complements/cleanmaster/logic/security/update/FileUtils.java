package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResConf;

/**
 * Paths of the cleaning databases (in the plug-in's res folder) and path helpers.
 */
public class FileUtils {

	public static String addSlash(String path) {
		// Keeps names from being glued on: "res" becomes "res/", "res/" stays, so both lead to
		// "res/cache.db".
		return path.endsWith("/") ? path : path + "/";
	}

	/**
	 * The cache database: tables cache1, cache2 and the local strings.
	 */
	public static String getCacheEDbFilePath() {
		return addSlash(ResConf.getResPath(ComptApplication.mContext)) + "cache.db";
	}

	/**
	 * The leftovers database: table softdetail.
	 */
	public static String getSoftDetailEDBFilePath() {
		return addSlash(ResConf.getResPath(ComptApplication.mContext)) + "softdetail.db";
	}
}
