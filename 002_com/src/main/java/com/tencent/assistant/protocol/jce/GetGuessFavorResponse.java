package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** The server's answer to GetGuessFavorRequest: 0 and the recommended apps, or an error code. */
public final class GetGuessFavorResponse extends JceStruct {
    static ArrayList<RecommendAppInfoEx> cacheApps;
    public int ret = 0;
    public ArrayList<RecommendAppInfoEx> apps = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // A null list is left off the wire; tag 1 is optional on read.
        if (this.apps != null) {
            jceOutputStream.write(this.apps, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheApps == null) {
            cacheApps = new ArrayList<RecommendAppInfoEx>();
            // One element tells the reader the list holds RecommendAppInfoEx structs.
            cacheApps.add(new RecommendAppInfoEx());
        }
        this.apps = (ArrayList<RecommendAppInfoEx>) jceInputStream.read(cacheApps, 1, false);
    }
}
