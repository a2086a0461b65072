package com.tencent.assistant.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.AppService.AstApp;

/** The signed-in user's id and ticket, kept in the "login" preferences; empty when nobody is signed in. */
public class LoginInfoUtils {

	private static SharedPreferences prefs() {
		return AstApp.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
	}

	public static String getUserId() {
		return prefs().getString("user_id", "");
	}

	public static long getUin() {
		try {
			// A missing or non-numeric value reads as 0.
			return Long.parseLong(prefs().getString("uin", "0"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void saveTicket(String userId, String ticket, String uin) {
		prefs().edit().putString("user_id", userId).putString("ticket", ticket).putString("uin", uin).apply();
	}

	public static void saveTicketWithSid(String userId, long sid, String ticket, String uin) {
		saveTicket(userId, ticket, uin);
		// The sid goes in a second edit after saveTicket's, so the two edits are applied
		// separately.
		prefs().edit().putLong("sid", sid).apply();
	}

	/** The ticket (key) the sign-in gave, "" when nobody is signed in. */
	public static String getTicket() {
		return prefs().getString("ticket", "");
	}

	/** The signed-in user's name and picture (empty while nobody is signed in). */
	public static UserInfo2 getUserInfo() {
		UserInfo2 user = new UserInfo2();
		// The shown name is the stored user id, and iconUrl stays empty.
		user.nickName = getUserId();
		return user;
	}
}
