package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** The server's answer to GetDomainCapabilityRequest: the page's domain and its allowed commands. */
public final class GetDomainCapabilityResponse extends JceStruct {
    static ArrayList<String> cacheCapabilities;
    public int ret = 0;
    public String domain = "";
    public ArrayList<String> capabilities = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.domain, 1);
        // A null list is left off; tag 2 is optional on read, so readers must allow for no
        // capability list.
        if (this.capabilities != null) {
            jceOutputStream.write(this.capabilities, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        this.domain = jceInputStream.readString(1, false);
        if (cacheCapabilities == null) {
            cacheCapabilities = new ArrayList<String>();
            // The empty string element tells the reader the list holds strings; its value does not
            // matter.
            cacheCapabilities.add("");
        }
        this.capabilities = (ArrayList<String>) jceInputStream.read(cacheCapabilities, 2, false);
    }
}
