/*
 * Static entry points that forward login work to helper classes. Ticket, user-ID and open-ID
 * storage go to LoginInfoUtils and OpenIdStore, and encryption goes to CryptoUtils. Statistics go
 * to StatReporter, and install and version checks go to PackageUtils and LoginManager. Login
 * results go to LoginController. The class holds no state of its own, so what each call does, and
 * on which thread, depends on the helper it reaches.
 */
package com.tencent.assistant.login;

import android.os.Bundle;
import android.os.Handler;

import com.tencent.assistant.AppConst;
import com.tencent.assistant.js.OpenIdStore;
import com.tencent.assistant.login.model.MoblieQIdentityInfo;
import com.tencent.assistant.login.utils.LoginInfoUtils;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.CryptoUtils;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.PackageUtils;

import java.util.Map;

public class PluginLoginIn {

	public static String getUserId() {
		return LoginInfoUtils.getUserId();
	}
	
	public static long getUin() {
		return LoginInfoUtils.getUin();
	}
	
	/**
	 * Returns MainHandler's Handler so callers can post work to it.
	 */
	public static Handler getMainHandler() {
		return MainHandler.getHandler();
	}
	
	/**
	 * 保存票据信息
	 */
	public static void saveTicket(String simpleui,String encodeSecretStr, String uin) {
		LoginInfoUtils.saveTicket(simpleui, encodeSecretStr, uin);
	}
	
	/**
	 * 保存票据信息
	 */
	public static void saveTicket(String simpleui,long sid,String encodeSecretStr,String uin) {
		// This overload also carries a session id and goes to saveTicketWithSid rather than
		// saveTicket.
		LoginInfoUtils.saveTicketWithSid(simpleui, sid, encodeSecretStr, uin);
	}

	public static byte[] encrypt(byte[] key, byte[] input) {
		
		// The key and input are handed unchanged to CryptoUtils.encrypt, which produces the
		// result.
		return CryptoUtils.encrypt(key, input);
	}
	
	public static void saveOpenId(long openId, String uin) {
		OpenIdStore.saveOpenId(openId, uin);
	}
	
	/**
	 * 登录打点上报
	 */
	public static void logReport(int level, int errorCode, String simple_UI, int uin, byte loginResult, Map extraMap) {
		// All six arguments pass in order to the StatReporter singleton; extraMap is a raw Map, so
		// its key and value types are not checked here.
		StatReporter.getInstance().report(level, errorCode, simple_UI, uin, loginResult, extraMap);
	}
	
	/**
	 * 检测微信是否安装
	 */
	public static boolean isWXInstalled() {
		return LoginManager.getInstance().isWXInstalled();
	}
	
	/**
	 * 获取当前手机QQ的版本号
	 */
	public static int getMobileQVersionCode() {
		return LoginManager.getInstance().getMobileQVersionCode();
	}
	
	
	/**
	 * 检测某个app是否安装
	 */
	public static boolean isAppInstalledFromSystem(String pkg, int mask){
		// mask is passed unchanged to PackageUtils.isAppInstalled, which decides what counts as
		// installed.
		return PackageUtils.isAppInstalled(pkg, mask);
	}
	
	/**
	 * 进行账号的登录
	 */
	public static void login(AppConst.IdentityType type,Bundle info) {
		
		// Both the identity type and the Bundle go to LoginManager's singleton, which carries out
		// the login.
		LoginManager.getInstance().login(type, info);
	}
	
	/**
	 * 完成登录引擎的初始化工作
	 */
	public static void initEngine(AppConst.IdentityType type) {
		LoginManager.getInstance().initEngine(type);
	}
	
	public static void onGetMobileQIdentity(String openId, long uin, byte[] nickName, 
			byte[] authen,byte[] accessToken, String authType, boolean hasPhone) {
		LoginController.getInstance().onIdentityReceived(openId, uin, nickName, authen,accessToken,authType,false);
	}

	public static void onGetMobileQIdentity(MoblieQIdentityInfo info, boolean hasPhone) {
		// This overload forwards the whole identity object and hasPhone unchanged.
		LoginController.getInstance().onMobileQIdentityReceived(info, hasPhone);
	}
	
	/**
	 * 登录失败
	 */
	public static void onLoginFail() {
		// Failure and cancel take separate LoginController handlers, so each outcome reaches its
		// own path.
		LoginController.getInstance().handleLoginFail();
	}
	
	/**
	 * 取消登录
	 */
	public static void onLoginCancel() {
		LoginController.getInstance().handleLoginCancel();
	}
}
