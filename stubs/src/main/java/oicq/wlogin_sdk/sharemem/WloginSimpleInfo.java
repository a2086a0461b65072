package oicq.wlogin_sdk.sharemem;

/** Stand-in for the QQ sign-in SDK: a user's basic facts. */
public class WloginSimpleInfo {
	public long _uin;
	public byte[] _nick;
	public byte[] _img_url;
	public byte[] _face;
	public byte[] _age;
}
