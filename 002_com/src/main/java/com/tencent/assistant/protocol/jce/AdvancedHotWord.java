package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A hot search word: a word to search (type 1), or an app (type 2) with its details. */
public final class AdvancedHotWord extends JceStruct {
    /**
     * Template for tag 2. It is built on the first read and shared by every instance, and it tells
     * the reader which struct to decode.
     */
    static HotWordAppInfo cacheAppInfo;
    public int type = 0;
    public String word = "";
    public HotWordAppInfo appInfo = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.word, 1);
        if (this.appInfo != null) {
            jceOutputStream.write(this.appInfo, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so input without a type fails to decode instead of defaulting to 0.
        this.type = jceInputStream.read(this.type, 0, true);
        this.word = jceInputStream.readString(1, false);
        if (cacheAppInfo == null) {
            cacheAppInfo = new HotWordAppInfo();
        }
        this.appInfo = (HotWordAppInfo) jceInputStream.read(cacheAppInfo, 2, false);
    }
}
