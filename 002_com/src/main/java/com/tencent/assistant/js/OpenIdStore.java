package com.tencent.assistant.js;

import android.content.Context;

import com.qq.AppService.AstApp;

/** The open id a page's sign-in gave, by QQ number, for pages that check the user is the same. */
public class OpenIdStore {

	public static void saveOpenId(long openId, String uin) {
		// Keyed by the QQ number as text; getOpenId builds the same key with String.valueOf.
		AstApp.getInstance().getSharedPreferences("openid", Context.MODE_PRIVATE).edit().putLong(uin, openId).apply();
	}

	/** The open id kept for a QQ number, "" when none is. */
	public static String getOpenId(long uin) {
		long id = AstApp.getInstance().getSharedPreferences("openid", Context.MODE_PRIVATE).getLong(String.valueOf(uin), 0);
		// 0 is taken as absent, so a stored open id of 0 reads back as "".
		return id == 0 ? "" : String.valueOf(id);
	}
}
