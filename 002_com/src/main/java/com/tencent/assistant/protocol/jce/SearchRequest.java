package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the server for a page of search results for a keyword; the page context and cursor of the last answer ask for the next. */
public final class SearchRequest extends JceStruct {
    static byte[] cachePageContext;
    public String keyword = "";
    public byte[] pageContext = null;
    public int pageSize = 0;
    public int searchScope = 0;
    public long cursor = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.keyword, 0);
        // A null pageContext leaves tag 1 out; pageSize, searchScope and cursor are always
        // written, zeros included.
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 1);
        }
        jceOutputStream.write(this.pageSize, 2);
        jceOutputStream.write(this.searchScope, 3);
        jceOutputStream.write(this.cursor, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // keyword is the one required tag; a request without it fails to read.
        this.keyword = jceInputStream.readString(0, true);
        // A one-byte array, kept static, that only marks tag 1 as bytes for the reader.
        if (cachePageContext == null) {
            cachePageContext = new byte[1];
        }
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 1, false);
        this.pageSize = jceInputStream.read(this.pageSize, 2, false);
        this.searchScope = jceInputStream.read(this.searchScope, 3, false);
        this.cursor = jceInputStream.read(this.cursor, 4, false);
    }
}
