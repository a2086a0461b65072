package com.tencent.assistant.login;

import com.tencent.assistant.login.utils.LoginInfoUtils;
import android.text.TextUtils;
import android.os.Bundle;

import com.qq.AppService.AstApp;
import com.tencent.assistant.AppConst;
import com.tencent.assistant.utils.PackageUtils;

/** Starts a sign-in of the given kind and answers what the sign-in screens ask about the phone. */
public class LoginManager {
	private static final LoginManager instance = new LoginManager();
	/**
	 * Set by every login call, but getIdentityType reports it only while a user id is stored.
	 */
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
			// getPackageInfo throws when QQ is not installed. Any exception gives 0.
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
		// The kind is recorded before any sign-in starts, for every kind, even though only MOBILEQ
		// starts one here.
		initEngine(type);
		if (type == AppConst.IdentityType.MOBILEQ) {
			WtLoginProcess.getInstance().login(AstApp.getInstance(), info);
		}
	}

	/** Signed in when a sign-in left its user id; the sign-in stand-ins never do. */
	public boolean isLogin() {
		return !TextUtils.isEmpty(LoginInfoUtils.getUserId());
	}

	/** The kind of the running sign-in, NONE when nobody is signed in. */
	public AppConst.IdentityType getIdentityType() {
		// Reading engine alone would report the last kind attempted. isLogin ties the kind to a
		// stored user id.
		return isLogin() ? engine : AppConst.IdentityType.NONE;
	}

	/** The QQ sign-in's key, "" unless signed in with QQ. */
	public String getQsKey() {
		return getIdentityType() == AppConst.IdentityType.MOBILEQ ? LoginInfoUtils.getTicket() : "";
	}

	/** The QQ number signed in, 0 unless signed in with QQ. */
	public long getQuin() {
		return getIdentityType() == AppConst.IdentityType.MOBILEQ ? LoginInfoUtils.getUin() : 0;
	}

	/** The WeChat open id, "" unless signed in with WeChat. */
	public String getWOpenId() {
		return getIdentityType() == AppConst.IdentityType.WX ? LoginInfoUtils.getUserId() : "";
	}

	/** The WeChat access token, "" unless signed in with WeChat. */
	public String getWAccessToken() {
		return getIdentityType() == AppConst.IdentityType.WX ? LoginInfoUtils.getTicket() : "";
	}

	public boolean isQQInstalled() {
		return PackageUtils.isAppInstalled("com.tencent.mobileqq", 0);
	}

	public boolean isQQLogin() {
		return getIdentityType() == AppConst.IdentityType.MOBILEQ;
	}

	public boolean isWxLogin() {
		return getIdentityType() == AppConst.IdentityType.WX;
	}
}
