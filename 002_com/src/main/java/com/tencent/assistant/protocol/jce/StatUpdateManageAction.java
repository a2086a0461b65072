package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Statistics of the update management page; its callers set no field. */
public final class StatUpdateManageAction extends JceStruct {

	public void writeTo(JceOutputStream os) {
	}

	public void readFrom(JceInputStream is) {
	}
}
