package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An extra entry of an app's detail page (gift, guide, talk, settings), under the short field names
 * its callers use: a its type (1 to 4), b its icon url, c its text, d the page it opens, e its icon
 * background colour.
 */
public final class AppExCfg extends JceStruct {
    public int a = 0;
    public String b = "";
    public String c = "";
    public String d = "";
    public String e = "";

    /**
     * All five tags are written unconditionally. No field is skipped when null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.a, 0);
        jceOutputStream.write(this.b, 1);
        jceOutputStream.write(this.c, 2);
        jceOutputStream.write(this.d, 3);
        jceOutputStream.write(this.e, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 is required, so an entry without a type fails to decode. Tags 1 to 4 are optional.
        this.a = jceInputStream.read(this.a, 0, true);
        this.b = jceInputStream.readString(1, false);
        this.c = jceInputStream.readString(2, false);
        this.d = jceInputStream.readString(3, false);
        this.e = jceInputStream.readString(4, false);
    }
}
