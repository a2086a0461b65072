package com.tencent.assistant.wifihotspot.wifisocket.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A user of the Wi-Fi transfer, as a peer introduces itself: its name and its address. */
public final class UserInfo extends JceStruct {
	public String userName = "";
	public String ip = "";

	public UserInfo() {
	}

	public UserInfo(String userName, String ip) {
		this.userName = userName;
		this.ip = ip;
	}

	/**
	 * Tags 0 and 1 must match readFrom; writing them in a different order or under other tags
	 * breaks what a peer reads.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(userName, 0);
		os.write(ip, 1);
	}

	public void readFrom(JceInputStream is) {
		// Both fields are read as optional.
		userName = is.readString(0, false);
		ip = is.readString(1, false);
	}
}
