package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the server for an app's detail (by app id, or package and version), with the sign-in a link handed over. */
public final class GetAppDetailRequest extends JceStruct {
    public long appId = 0;
    public long apkId = 0;
    public String packageName = "";
    public int versionCode = 0;
    /**
     * appType, loginType and loginMode are single signed bytes on the wire, so each must fit in
     * -128 to 127.
     */
    public byte appType = 0;
    public String openId = "";
    public byte loginType = 0;
    public byte loginMode = 0;

    /**
     * Writes all eight tags, zero ids and empty strings included; the reader takes each as
     * optional, so the request can name the app either way.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.apkId, 1);
        jceOutputStream.write(this.packageName, 2);
        jceOutputStream.write(this.versionCode, 3);
        jceOutputStream.write(this.appType, 4);
        jceOutputStream.write(this.openId, 5);
        jceOutputStream.write(this.loginType, 6);
        jceOutputStream.write(this.loginMode, 7);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.appId = jceInputStream.read(this.appId, 0, false);
        this.apkId = jceInputStream.read(this.apkId, 1, false);
        this.packageName = jceInputStream.readString(2, false);
        this.versionCode = jceInputStream.read(this.versionCode, 3, false);
        this.appType = jceInputStream.read(this.appType, 4, false);
        this.openId = jceInputStream.readString(5, false);
        this.loginType = jceInputStream.read(this.loginType, 6, false);
        this.loginMode = jceInputStream.read(this.loginMode, 7, false);
    }
}
