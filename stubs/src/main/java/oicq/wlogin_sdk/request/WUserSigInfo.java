package oicq.wlogin_sdk.request;

/** Stand-in for the QQ sign-in SDK: the tickets of a signed-in user (none are ever issued here). */
public class WUserSigInfo {
	public byte[] _fastLoginBuf;
}
