package oicq.wlogin_sdk.request;

import android.content.Context;
import android.content.Intent;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * Stand-in for the QQ sign-in SDK. The sign-in server can't be had: every sign-in is refused
 * (its listener hears ret -1000), no user has local tickets, and nobody is signed in.
 */
public class WtloginHelper {
	private static final int REFUSED = -1000;
	private WtloginListener listener = new WtloginListener();

	public WtloginHelper(Context context) {
	}

	public void SetListener(WtloginListener listener) {
		this.listener = listener;
	}

	public void SetImgType(int type) {
	}

	private static ErrMsg refused() {
		return new ErrMsg(REFUSED, "sign-in", "sign-in service unavailable", "");
	}

	public int GetStWithPasswd(String uin, long appId, long subAppId, int sigMap, String pwd, WUserSigInfo sigInfo) {
		// The listener is told at once on the caller's thread; the SDK answers it later.
		listener.OnGetStWithPasswd(uin, appId, sigMap, subAppId, pwd, sigInfo, REFUSED, refused());
		return REFUSED;
	}

	public int GetStWithoutPasswd(String uin, long appId, long dstAppId, long subAppId, int sigMap, WUserSigInfo sigInfo) {
		listener.OnGetStWithoutPasswd(uin, appId, dstAppId, sigMap, subAppId, sigInfo, REFUSED, refused());
		return REFUSED;
	}

	public int GetOpenKeyWithoutPasswd(String uin, long appId, long dstAppId, int sigMap, WUserSigInfo sigInfo) {
		listener.OnGetStWithoutPasswd(uin, appId, dstAppId, sigMap, 1L, sigInfo, REFUSED, refused());
		return REFUSED;
	}

	public boolean IsNeedLoginWithPasswd(String uin, long appId) {
		return true;
	}

	public Boolean IsUserHaveA1(String uin, long appId) {
		return Boolean.FALSE;
	}

	public void ClearUserLoginData(String uin, long appId) {
	}

	public byte[] GetPictureData(String uin) {
		return null;
	}

	public byte[] GetPicturePrompt(String uin) {
		return null;
	}

	public int CheckPictureAndGetSt(String uin, byte[] userInput, WUserSigInfo sigInfo) {
		listener.OnCheckPictureAndGetSt(uin, userInput, sigInfo, REFUSED, refused());
		return REFUSED;
	}

	public int RefreshPictureData(String uin, WUserSigInfo sigInfo) {
		listener.OnRefreshPictureData(uin, sigInfo, null, REFUSED, refused());
		return REFUSED;
	}

	public WUserSigInfo GetLocalSig(String uin, long appId) {
		return null;
	}

	public boolean GetBasicUserInfo(String uin, WloginSimpleInfo info) {
		return false;
	}

	/** The intent for a quick sign-in app; the caller names the app it goes to. */
	public Intent PrepareQloginIntent(long appId, long subAppId, String version) {
		return new Intent();
	}

	public static Ticket GetUserSigInfoTicket(WUserSigInfo sigInfo, int type) {
		return null;
	}
}
