package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The app a hot word stands for: its short details. */
public final class HotWordAppInfo extends JceStruct {
    static AppSimpleDetail cacheDetail;
    public AppSimpleDetail detail = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        // When detail is null nothing is written at all; tag 0 is optional on read.
        if (this.detail != null) {
            jceOutputStream.write(this.detail, 0);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cacheDetail == null) {
            cacheDetail = new AppSimpleDetail();
        }
        this.detail = (AppSimpleDetail) jceInputStream.read(cacheDetail, 0, false);
    }
}
