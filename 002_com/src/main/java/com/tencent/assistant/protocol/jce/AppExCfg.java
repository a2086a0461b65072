package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * An extra entry of an app's detail page (gift, guide, talk, settings): its type (1 to 4), icon url,
 * text, the page it opens and its icon background colour.
 */
public final class AppExCfg extends JceStruct {
    public int type = 0;
    public String iconUrl = "";
    public String desc = "";
    public String url = "";
    public String iconBgColor = "";

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.iconUrl, 1);
        jceOutputStream.write(this.desc, 2);
        jceOutputStream.write(this.url, 3);
        jceOutputStream.write(this.iconBgColor, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        this.iconUrl = jceInputStream.readString(1, false);
        this.desc = jceInputStream.readString(2, false);
        this.url = jceInputStream.readString(3, false);
        this.iconBgColor = jceInputStream.readString(4, false);
    }
}
