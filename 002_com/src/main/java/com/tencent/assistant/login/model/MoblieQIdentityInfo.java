package com.tencent.assistant.login.model;

/** The tickets of a QQ sign-in, handed to the login controller. */
public class MoblieQIdentityInfo {
	public final String userId;
	public final byte[] st;
	public final byte[] stKey;
	public final byte[] encryptedA2;
	public final String skey;
	public final long uin;
	/**
	 * sid and vkey arrive after construction through their setters; this class never reads them.
	 */
	private String sid;
	private String vkey;

	public MoblieQIdentityInfo(String userId, byte[] st, byte[] stKey, byte[] encryptedA2, String skey, long uin) {
		this.userId = userId;
		this.st = st;
		this.stKey = stKey;
		this.encryptedA2 = encryptedA2;
		this.skey = skey;
		this.uin = uin;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setVkey(String vkey) {
		this.vkey = vkey;
	}
}
