package com.tencent.assistant.login;

import android.os.Bundle;

import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.utils.PackageUtils;

/** Starts a sign-in of the given kind and answers what the sign-in screens ask about the phone. */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	private AppConst.IdentityType engine = AppConst.IdentityType.NONE;

	public static LoginManager getInstance() {
		return instance;
	}

	public boolean isWXInstalled() {
		return PackageUtils.isAppInstalled("com.tencent.mm", 0);
	}

	/** The version code of the QQ app, 0 when it is not installed. */
	public int getMobileQVersionCode() {
		try {
			return AstApp.getInstance().getPackageManager().getPackageInfo("com.tencent.mobileqq", 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public void initEngine(AppConst.IdentityType type) {
		engine = type;
	}

	/** A QQ sign-in opens the sign-in screens; the WeChat one goes through WeChat, which answers by WXEntryActivity. */
	public void login(AppConst.IdentityType type, Bundle info) {
		initEngine(type);
		if (type == AppConst.IdentityType.MOBILEQ) {
			WtLoginProcess.getInstance().login(AstApp.getInstance(), info);
		}
	}
}
