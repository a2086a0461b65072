package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The server's answer to GetAppDetailRequest: 0 and the detail, or an error code. */
public final class GetAppDetailResponse extends JceStruct {
    /**
     * Shared template for tag 1, created on the first read.
     */
    static AppDetailWithComment cacheDetail;
    public int ret = 0;
    public AppDetailWithComment detail = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // A null detail is left off; tag 1 is optional, so readers must allow for no detail.
        if (this.detail != null) {
            jceOutputStream.write(this.detail, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheDetail == null) {
            cacheDetail = new AppDetailWithComment();
        }
        this.detail = (AppDetailWithComment) jceInputStream.read(cacheDetail, 1, false);
    }
}
