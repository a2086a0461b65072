package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the server which JsBridge commands the page at a url may call. */
public final class GetDomainCapabilityRequest extends JceStruct {
    public String url = "";

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.url, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Required: a stream without tag 0 fails to decode, so the url must always be sent.
        this.url = jceInputStream.readString(0, true);
    }
}
