package com.tencent.assistant.login.utils;

/** The signed-in user as the pages show them: a name and a picture. */
public class UserInfo2 {
	/**
	 * Both start empty, never null.
	 */
	public String nickName = "";
	public String iconUrl = "";
}
