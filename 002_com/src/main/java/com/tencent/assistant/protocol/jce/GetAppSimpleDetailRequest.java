package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the server for an app's short details, by app id, apk id or package and version. */
public final class GetAppSimpleDetailRequest extends JceStruct {
    public long appId = 0;
    public long apkId = 0;
    public String packageName = "";
    public int versionCode = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.apkId, 1);
        jceOutputStream.write(this.packageName, 2);
        jceOutputStream.write(this.versionCode, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Only appId is required on read, and writeTo always sends it, so a request by apk id or
        // package still carries tag 0, possibly as 0.
        this.appId = jceInputStream.read(this.appId, 0, true);
        this.apkId = jceInputStream.read(this.apkId, 1, false);
        this.packageName = jceInputStream.readString(2, false);
        this.versionCode = jceInputStream.read(this.versionCode, 3, false);
    }
}
