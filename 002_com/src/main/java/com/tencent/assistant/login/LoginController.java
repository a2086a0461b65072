package com.tencent.assistant.login;

import com.tencent.assistant.js.OpenIdStore;
import com.qq.AppService.AstApp;
import android.os.Message;
import android.os.Bundle;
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
		LoginInfoUtils.saveTicket(info.userId, info.skey, String.valueOf(info.uin));
	}

	public void handleLoginFail() {
		userId = "";
	}

	public void handleLoginCancel() {
		userId = "";
	}

	/**
	 * Checks a page's user against the one signed in: UI event 1085 carries the open id kept for the
	 * QQ number (a Bundle with "openId"); nothing is sent while nobody is signed in.
	 */
	public void requestUserFit(long uin) {
		if (!LoginManager.getInstance().isLogin()) {
			return;
		}
		Bundle b = new Bundle();
		b.putString("openId", OpenIdStore.getOpenId(uin));
		Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1085, b);
		AstApp.getInstance().getEventHandler().sendMessage(msg);
	}
}
