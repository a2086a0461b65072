package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** An app on the phone, as the market is told of it: its id and package. */
public final class InstalledAppItem extends JceStruct {
    public long appId = 0;
    public String packageName = "";
    public int versionCode = 0;

    /**
     * Tags 0, 1 and 2 are the wire contract with the server; readFrom must use the same numbers.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.packageName, 1);
        jceOutputStream.write(this.versionCode, 2);
    }

    /**
     * Every tag is optional: an absent number keeps the field's current value.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.appId = jceInputStream.read(this.appId, 0, false);
        this.packageName = jceInputStream.readString(1, false);
        this.versionCode = jceInputStream.read(this.versionCode, 2, false);
    }
}
