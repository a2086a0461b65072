package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IStaticMethodCallback;

/**
 * Pinyin of a name, for sorting, from the host's static method callback; without it the name itself.
 */
public class PinYinUtil {

	/**
	 * With no callback, or a null answer from it, the name comes back unchanged.
	 */
	public static String getPinYin(String name) {
		IStaticMethodCallback callback = ComptApplication.getInstance().getIStaticMethodCallback();
		String pinyin = callback != null ? callback.getPinYin(name) : null;
		return pinyin != null ? pinyin : name;
	}
}
