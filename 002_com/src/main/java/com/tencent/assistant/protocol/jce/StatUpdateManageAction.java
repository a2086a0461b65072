package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Statistics of the update management page; its callers set no field. */
public final class StatUpdateManageAction extends JceStruct {
	/** The user updated all apps at once. */
	public boolean isUpdateAll = false;

	/**
	 * Always written, so false goes out as a value on tag 0 rather than as a missing tag.
	 */
	public void writeTo(JceOutputStream os) {
		os.write(isUpdateAll, 0);
	}

	public void readFrom(JceInputStream is) {
		isUpdateAll = is.read(isUpdateAll, 0, false);
	}
}
