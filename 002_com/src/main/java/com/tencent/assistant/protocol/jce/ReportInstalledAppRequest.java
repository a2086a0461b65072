package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Tells the server what the user did with an app on the phone (the action), with the app and a note. */
public final class ReportInstalledAppRequest extends JceStruct {
    static InstalledAppItem cacheItem;
    public int action = 0;
    public InstalledAppItem item = null;
    public byte flag = 0;
    public String extra = "";

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.action, 0);
        // A null item is left out, so the output then has no tag 1.
        if (this.item != null) {
            jceOutputStream.write(this.item, 1);
        }
        jceOutputStream.write(this.flag, 2);
        jceOutputStream.write(this.extra, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // action is required: a message without tag 0 fails to read. The other tags are optional.
        this.action = jceInputStream.read(this.action, 0, true);
        // The InstalledAppItem pattern for tag 1 is made once and kept static.
        if (cacheItem == null) {
            cacheItem = new InstalledAppItem();
        }
        this.item = (InstalledAppItem) jceInputStream.read(cacheItem, 1, false);
        this.flag = jceInputStream.read(this.flag, 2, false);
        this.extra = jceInputStream.readString(3, false);
    }
}
