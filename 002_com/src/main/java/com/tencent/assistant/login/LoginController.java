package com.tencent.assistant.login;

import com.tencent.assistant.login.model.MoblieQIdentityInfo;
import com.tencent.assistant.login.utils.LoginInfoUtils;

/** Takes the identity a finished sign-in brings, and forgets it when a sign-in fails or is cancelled. */
public class LoginController {
	/** Package of the sign-in plugin, as the plugin install events name it. */
	public static String loginPluginId = "com.tencent.assistant.login";
	private static final LoginController instance = new LoginController();
	private String userId = "";

	public static LoginController getInstance() {
		return instance;
	}

	public void onIdentityReceived(String openId, long uin, byte[] nickName, byte[] authen, byte[] accessToken, String authType, boolean hasPhone) {
		userId = openId;
		LoginInfoUtils.saveTicket(openId, authType, String.valueOf(uin));
	}

	public void onMobileQIdentityReceived(MoblieQIdentityInfo info, boolean hasPhone) {
		userId = info.userId;
	}

	public void handleLoginFail() {
		userId = "";
	}

	public void handleLoginCancel() {
		userId = "";
	}
}
