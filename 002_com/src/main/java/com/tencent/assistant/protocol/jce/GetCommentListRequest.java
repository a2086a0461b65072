package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the server for a page of an app's comments; the page context of the last answer asks for the next. */
public final class GetCommentListRequest extends JceStruct {
    static byte[] cachePageContext;
    public long appId = 0;
    public long apkId = 0;
    public byte[] pageContext = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.apkId, 1);
        // Null on the first page, so tag 2 is left off; later pages echo the last response's
        // pageContext.
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // appId is required on read; apkId and pageContext are optional.
        this.appId = jceInputStream.read(this.appId, 0, true);
        this.apkId = jceInputStream.read(this.apkId, 1, false);
        if (cachePageContext == null) {
            cachePageContext = new byte[1];
        }
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 2, false);
    }
}
