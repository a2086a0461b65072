package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** One card of a search answer: its kind (an app, a tag hit, a topic hit) and the struct of that kind, serialised. */
public final class SearchCard extends JceStruct {
    static byte[] cacheData;
    public int type = 0;
    public byte[] data = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        // Null data is left out; type is always written.
        if (this.data != null) {
            jceOutputStream.write(this.data, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // type is required and data is optional. The one-byte array only marks tag 1 as bytes.
        this.type = jceInputStream.read(this.type, 0, true);
        if (cacheData == null) {
            cacheData = new byte[1];
        }
        this.data = (byte[]) jceInputStream.read(cacheData, 1, false);
    }
}
