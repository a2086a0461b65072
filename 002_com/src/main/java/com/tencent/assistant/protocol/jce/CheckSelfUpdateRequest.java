package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Struct of the market protocol, written from its callers; fields in tag order. */
public final class CheckSelfUpdateRequest extends JceStruct {
	public String packageName = "";
	public int versionCode = 0;
	public boolean force = false;

	/**
	 * All three tags are always written, while readFrom treats each of them as optional.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(packageName, 0);
		os.write(versionCode, 1);
		os.write(force, 2);
	}

	public void readFrom(JceInputStream is) {
		packageName = is.readString(0, false);
		versionCode = is.read(versionCode, 1, false);
		force = is.read(force, 2, false);
	}
}
