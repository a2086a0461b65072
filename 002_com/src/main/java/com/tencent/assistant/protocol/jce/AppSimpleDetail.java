package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The short details of one app a page asks about: its ids, name, version and apk. */
public final class AppSimpleDetail extends JceStruct {
    public long appId = 0;
    public long apkId = 0;
    public String packageName = "";
    public String appName = "";
    public int versionCode = 0;
    public String versionName = "";
    public String apkUrl = "";
    public long fileSize = 0;
    public String apkMd5 = "";
    /**
     * Element template for tag 9. It is built on the first read and shared by all instances, and
     * its one ApkDownUrl sets the element type.
     */
    static java.util.ArrayList<ApkDownUrl> cache_apkDownUrls;
    /** The apk's download urls by kind. */
    public java.util.ArrayList<ApkDownUrl> apkDownUrls = null;

    /**
     * Tags 0 to 8 are written unconditionally. Only apkDownUrls is skipped when null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.apkId, 1);
        jceOutputStream.write(this.packageName, 2);
        jceOutputStream.write(this.appName, 3);
        jceOutputStream.write(this.versionCode, 4);
        jceOutputStream.write(this.versionName, 5);
        jceOutputStream.write(this.apkUrl, 6);
        jceOutputStream.write(this.fileSize, 7);
        jceOutputStream.write(this.apkMd5, 8);
        if (this.apkDownUrls != null) {
            jceOutputStream.write(this.apkDownUrls, 9);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // appId, apkId and packageName (tags 0 to 2) are required. Input lacking any of them fails
        // to decode.
        this.appId = jceInputStream.read(this.appId, 0, true);
        this.apkId = jceInputStream.read(this.apkId, 1, true);
        this.packageName = jceInputStream.readString(2, true);
        this.appName = jceInputStream.readString(3, false);
        this.versionCode = jceInputStream.read(this.versionCode, 4, false);
        this.versionName = jceInputStream.readString(5, false);
        this.apkUrl = jceInputStream.readString(6, false);
        this.fileSize = jceInputStream.read(this.fileSize, 7, false);
        this.apkMd5 = jceInputStream.readString(8, false);
        if (cache_apkDownUrls == null) {
            cache_apkDownUrls = new java.util.ArrayList<ApkDownUrl>();
            cache_apkDownUrls.add(new ApkDownUrl());
        }
        this.apkDownUrls = (java.util.ArrayList<ApkDownUrl>) jceInputStream.read(cache_apkDownUrls, 9, false);
    }
}
