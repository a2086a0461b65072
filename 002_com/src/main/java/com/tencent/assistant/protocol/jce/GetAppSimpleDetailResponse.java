package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The server's answer to GetAppSimpleDetailRequest: 0 and the details, or an error code. */
public final class GetAppSimpleDetailResponse extends JceStruct {
    /**
     * Shared template for tag 1, created on the first read.
     */
    static AppSimpleDetail cacheDetail;
    public int ret = 0;
    public AppSimpleDetail detail = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // A null detail is left off; tag 1 is optional on read, so readers must allow for no
        // detail.
        if (this.detail != null) {
            jceOutputStream.write(this.detail, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheDetail == null) {
            cacheDetail = new AppSimpleDetail();
        }
        this.detail = (AppSimpleDetail) jceInputStream.read(cacheDetail, 1, false);
    }
}
