package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the server for a batch of apps the user may like; each batch after the first is another one. */
public final class GetGuessFavorRequest extends JceStruct {
    public int batch = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.batch, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Optional: a missing tag 0 keeps batch at its current value, which is 0 on a new request.
        this.batch = jceInputStream.read(this.batch, 0, false);
    }
}
