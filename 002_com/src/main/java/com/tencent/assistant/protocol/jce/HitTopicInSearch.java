package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A search card for a topic the keyword hit: its id, title, icon and number of apps. */
public final class HitTopicInSearch extends JceStruct {
    /**
     * Shared template for tag 2, created on the first read.
     */
    static PicInfo cacheIcon;
    public int topicId = 0;
    public String title = "";
    public PicInfo icon = null;
    public int count = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.topicId, 0);
        jceOutputStream.write(this.title, 1);
        // A null icon is left off the wire.
        if (this.icon != null) {
            jceOutputStream.write(this.icon, 2);
        }
        jceOutputStream.write(this.count, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // topicId is required on read; title, icon and count are optional.
        this.topicId = jceInputStream.read(this.topicId, 0, true);
        this.title = jceInputStream.readString(1, false);
        if (cacheIcon == null) {
            cacheIcon = new PicInfo();
        }
        this.icon = (PicInfo) jceInputStream.read(cacheIcon, 2, false);
        this.count = jceInputStream.read(this.count, 3, false);
    }
}
