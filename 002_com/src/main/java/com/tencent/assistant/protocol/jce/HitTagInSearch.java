package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** A search card for a tag the keyword hit: its title and apps, and how many apps it should show. */
public final class HitTagInSearch extends JceStruct {
    static ArrayList<CardItem> cacheApps;
    public String title = "";
    public ArrayList<CardItem> apps = null;
    /**
     * How many apps the card should show; it is sent separately and need not equal apps.size().
     */
    public int count = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.title, 0);
        if (this.apps != null) {
            jceOutputStream.write(this.apps, 1);
        }
        jceOutputStream.write(this.count, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.title = jceInputStream.readString(0, false);
        if (cacheApps == null) {
            cacheApps = new ArrayList<CardItem>();
            // One element tells the reader the list holds CardItem structs.
            cacheApps.add(new CardItem());
        }
        this.apps = (ArrayList<CardItem>) jceInputStream.read(cacheApps, 1, false);
        this.count = jceInputStream.read(this.count, 2, false);
    }
}
