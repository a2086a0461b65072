package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The server's answer to ReportInstalledAppRequest. */
public final class ReportInstalledAppResponse extends JceStruct {
    public int ret = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // ret is required, so an answer without tag 0 fails to read rather than giving 0.
        this.ret = jceInputStream.read(this.ret, 0, true);
    }
}
