package com.tencent.assistant.login.data;

/** The signed-in QQ user's facts. */
public class AccountInfo {
	private String userId;
	private long uin;
	/**
	 * age, face and nickName are only set; this class never reads them back.
	 */
	private byte age;
	private String face;
	private String nickName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public void setAge(byte age) {
		this.age = age;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
