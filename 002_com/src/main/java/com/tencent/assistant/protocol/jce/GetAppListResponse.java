package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** The answer to GetAppListRequest: a page of a category's apps and the context of the next page. */
public final class GetAppListResponse extends JceStruct {
    static ArrayList<CardItem> cacheAppList;
    static byte[] cachePageContext;
    public int ret = 0;
    public ArrayList<CardItem> appList = null;
    public byte[] pageContext = null;
    public byte hasNext = 0;

    public GetAppListResponse() {
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.appList, 1);
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
        jceOutputStream.write(this.hasNext, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheAppList == null) {
            cacheAppList = new ArrayList<>();
            // One element tells the reader the list holds CardItem structs; without it the element
            // type is unknown.
            cacheAppList.add(new CardItem());
        }
        // Tag 1 is required here, unlike in GetCollectionListResponse, so a response must carry a
        // list, even an empty one.
        this.appList = (ArrayList) jceInputStream.read(cacheAppList, 1, true);
        if (cachePageContext == null) {
            // A one-byte array that only marks tag 2 as bytes for the reader.
            cachePageContext = new byte[1];
        }
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 2, false);
        this.hasNext = jceInputStream.read(this.hasNext, 3, false);
    }
}
