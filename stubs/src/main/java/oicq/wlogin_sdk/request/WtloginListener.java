package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/** Stand-in for the QQ sign-in SDK: told the results of the sign-in calls. */
public class WtloginListener {

	public void OnGetStWithPasswd(String uin, long appId, int sigMap, long subAppId, String pwd, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
	}

	public void OnGetStWithoutPasswd(String uin, long appId, long dstAppId, int sigMap, long subAppId, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
	}

	public void OnCheckPictureAndGetSt(String uin, byte[] userInput, WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
	}

	public void OnRefreshPictureData(String uin, WUserSigInfo sigInfo, byte[] pictureData, int ret, ErrMsg errMsg) {
	}
}
