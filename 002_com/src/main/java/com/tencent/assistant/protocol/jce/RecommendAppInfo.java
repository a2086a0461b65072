package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** An app recommended beside another: who it is, why (reason 1 to 5, with its text) and the server's data of the recommendation. */
public final class RecommendAppInfo extends JceStruct {
    static byte[] cacheRecommendData;
    public long appId = 0;
    public String packageName = "";
    public String appName = "";
    public String name = "";
    public String iconUrl = "";
    public String apkMd5 = "";
    public double score = 0;
    public byte reason = 0;
    public String reasonText = "";
    public byte[] recommendData = null;

    /**
     * Tags 0 to 9 are the order shared with readFrom and the server; each tag must stay unique.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.packageName, 1);
        jceOutputStream.write(this.appName, 2);
        jceOutputStream.write(this.name, 3);
        jceOutputStream.write(this.iconUrl, 4);
        jceOutputStream.write(this.apkMd5, 5);
        jceOutputStream.write(this.score, 6);
        jceOutputStream.write(this.reason, 7);
        jceOutputStream.write(this.reasonText, 8);
        // recommendData is the only field left out when null; the strings are written as they are.
        if (this.recommendData != null) {
            jceOutputStream.write(this.recommendData, 9);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // appId is required: reading fails when tag 0 is missing. All other tags are optional.
        this.appId = jceInputStream.read(this.appId, 0, true);
        this.packageName = jceInputStream.readString(1, false);
        this.appName = jceInputStream.readString(2, false);
        this.name = jceInputStream.readString(3, false);
        this.iconUrl = jceInputStream.readString(4, false);
        this.apkMd5 = jceInputStream.readString(5, false);
        this.score = jceInputStream.read(this.score, 6, false);
        this.reason = jceInputStream.read(this.reason, 7, false);
        this.reasonText = jceInputStream.readString(8, false);
        // A one-byte array made on the first read and kept in a static; it only marks tag 9 as a
        // byte array for the reader.
        if (cacheRecommendData == null) {
            cacheRecommendData = new byte[1];
        }
        this.recommendData = (byte[]) jceInputStream.read(cacheRecommendData, 9, false);
    }
}
