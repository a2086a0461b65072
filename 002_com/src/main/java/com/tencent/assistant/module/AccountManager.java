package com.tencent.assistant.module;

import com.tencent.assistant.login.LoginManager;

/** Whether somebody is signed in, as the pages ask it (the sign-in itself is LoginManager's). */
public class AccountManager {
	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	public boolean isLoggedIn() {
		return LoginManager.getInstance().isLoggedIn();
	}
}
