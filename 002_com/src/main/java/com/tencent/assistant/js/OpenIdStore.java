package com.tencent.assistant.js;

import android.content.Context;

import com.qq.AppService.AstApp;

/** The open id a page's sign-in gave, by QQ number, for pages that check the user is the same. */
public class OpenIdStore {

	public static void saveOpenId(long openId, String uin) {
		AstApp.getInstance().getSharedPreferences("openid", Context.MODE_PRIVATE).edit().putLong(uin, openId).apply();
	}
}
