package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** A recommended app with why it is recommended and the icons of the related users or apps. */
public final class RecommendAppInfoEx extends JceStruct {
    static CardItem cacheApp;
    static ArrayList<String> cacheRelateIcons;
    public CardItem app = null;
    public String recommendReason = "";
    public ArrayList<String> relateIcons = null;

    /**
     * A null app or icon list is left out; recommendReason is always written.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.app != null) {
            jceOutputStream.write(this.app, 0);
        }
        jceOutputStream.write(this.recommendReason, 1);
        if (this.relateIcons != null) {
            jceOutputStream.write(this.relateIcons, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // The CardItem pattern for tag 0 is made on the first read and kept in a static for later
        // reads.
        if (cacheApp == null) {
            cacheApp = new CardItem();
        }
        this.app = (CardItem) jceInputStream.read(cacheApp, 0, false);
        this.recommendReason = jceInputStream.readString(1, false);
        // The one-element list tells the reader that tag 2 is a list of strings; the "" is only
        // the pattern.
        if (cacheRelateIcons == null) {
            cacheRelateIcons = new ArrayList<String>();
            cacheRelateIcons.add("");
        }
        this.relateIcons = (ArrayList<String>) jceInputStream.read(cacheRelateIcons, 2, false);
    }
}
