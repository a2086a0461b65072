package com.tencent.assistant.module;

import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.login.data.AccountInfo;

/** Whether somebody is signed in, as the pages ask it (the sign-in itself is LoginManager's). */
public class AccountManager {
	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance() {
		return instance;
	}

	/** At start: a stored sign-in (the QQ sign-in keeps its ticket) sets the sign-in kind. */
	public void init() {
		if (isLoggedIn()) {
			LoginManager.getInstance().initEngine(com.tencent.assistant.AppConst.IdentityType.MOBILEQ);
		}
	}

	public boolean isLoggedIn() {
		return LoginManager.getInstance().isLogin();
	}

	/** The signed-in user's account, or null while nobody is signed in. */
	public AccountInfo getAccountInfo() {
		if (!isLoggedIn()) {
			return null;
		}
		AccountInfo info = new AccountInfo();
		info.setUin(LoginManager.getInstance().getQuin());
		return info;
	}
}
