package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** The server's answer to GetCollectionListRequest: a page of collected apps and whether more follow. */
public final class GetCollectionListResponse extends JceStruct {
    static ArrayList<CardItem> cacheAppList;
    static byte[] cachePageContext;
    public int ret = 0;
    public ArrayList<CardItem> appList = null;
    public byte[] pageContext = null;
    public byte hasNext = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // Null lists and contexts are left off the wire; tags 1 and 2 are optional on read.
        if (this.appList != null) {
            jceOutputStream.write(this.appList, 1);
        }
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
        jceOutputStream.write(this.hasNext, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheAppList == null) {
            cacheAppList = new ArrayList<CardItem>();
            // One CardItem tells the reader the element type of tag 1.
            cacheAppList.add(new CardItem());
        }
        this.appList = (ArrayList<CardItem>) jceInputStream.read(cacheAppList, 1, false);
        if (cachePageContext == null) {
            // A one-byte array that only marks tag 2 as bytes.
            cachePageContext = new byte[1];
        }
        // Send this pageContext in the next GetCollectionListRequest to get the following page;
        // hasNext says whether one exists.
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 2, false);
        this.hasNext = jceInputStream.read(this.hasNext, 3, false);
    }
}
