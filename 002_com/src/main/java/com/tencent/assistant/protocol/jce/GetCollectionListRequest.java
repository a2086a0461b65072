package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the server for a page of the signed-in user's collected apps; the page context of the last answer asks for the next. */
public final class GetCollectionListRequest extends JceStruct {
    static byte[] cachePageContext;
    public byte[] pageContext = null;
    public int pageSize = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        // Left null on the first page, so tag 0 is not written; later pages send the pageContext
        // from the last response.
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 0);
        }
        jceOutputStream.write(this.pageSize, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cachePageContext == null) {
            // Only marks tag 0 as bytes for the reader.
            cachePageContext = new byte[1];
        }
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 0, false);
        this.pageSize = jceInputStream.read(this.pageSize, 1, false);
    }
}
