package com.tencent.assistant.module;

import com.tencent.assistant.login.LoginManager;
import com.tencent.assistant.login.WtLoginProcess;

/** At start: a signed-in user's identity is restored from the stored sign-in ticket. */
public class LoginHelper {
	/**
	 * One instance for the process, made when the class loads.
	 */
	private static final LoginHelper instance = new LoginHelper();

	public static LoginHelper getInstance() {
		return instance;
	}

	/** Only a signed-in user has a ticket to restore. */
	public boolean needUpdate() {
		return LoginManager.getInstance().isLogin();
	}

	public void update() {
		// Reached after needUpdate() found a signed-in user.
		WtLoginProcess.getInstance().loadTicket();
	}
}
