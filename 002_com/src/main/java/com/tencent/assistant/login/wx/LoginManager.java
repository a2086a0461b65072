package com.tencent.assistant.login.wx;

import com.tencent.assistant.utils.XLog;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * The WeChat sign-in in progress. WeChat answers through WXEntryActivity; a sign-in would trade
 * the answer's code at the sign-in server, which this machine does not have, so nobody is signed
 * in: the answer only ends the attempt.
 */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	/**
	 * Nothing in this class sets it true; finishLogin clears it.
	 */
	private boolean loggingIn;

	public static LoginManager getInstance() {
		return instance;
	}

	public boolean isLoggingIn() {
		return loggingIn;
	}

	public void handleResp(BaseResp resp) {
		// The answer is only logged; nobody is signed in.
		XLog.d("wx.LoginManager", "sign-in answer " + resp.errCode + ": not signed in");
	}

	public void finishLogin() {
		loggingIn = false;
	}
}
