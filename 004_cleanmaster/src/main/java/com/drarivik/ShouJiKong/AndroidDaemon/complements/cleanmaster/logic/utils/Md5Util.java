package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The keys the cleaning databases are indexed by: the MD5 (lower-case hex) of a package name, and
 * of each lower-cased component of a storage path, joined by '/' (so all entries below a folder
 * share its key as their prefix).
 */
public class Md5Util {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits and shows a negative byte unsigned: 0x0a gives
				// "0a", -1 gives "ff", so every key part is 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String getPackageNameMd5(String packageName) {
		return packageName == null ? null : md5(packageName);
	}

	/**
	 * "/Tencent/cache" gives md5("tencent") + "/" + md5("cache").
	 */
	public static String getFilePathMd5(String path) {
		StringBuilder key = new StringBuilder();
		for (String part : path.toLowerCase().split("/")) {
			// Empty parts from leading, trailing or doubled '/' are skipped, so "/a//b/" and "a/b"
			// give the same key.
			if (part.length() > 0) {
				key.append(key.length() > 0 ? "/" : "").append(md5(part));
			}
		}
		return key.toString();
	}
}
