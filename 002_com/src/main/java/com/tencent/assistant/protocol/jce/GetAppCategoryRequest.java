package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Asks the market server for its app categories (and the hot category cards), newer than a revision. */
public final class GetAppCategoryRequest extends JceStruct {
    public long revision = 0;

    public GetAppCategoryRequest() {
    }

    public void writeTo(JceOutputStream os) {
        os.write(this.revision, 0);
    }

    public void readFrom(JceInputStream is) {
        // Optional: a stream without tag 0 leaves revision at its current value, which is 0 on a
        // new request.
        this.revision = is.read(this.revision, 0, false);
    }
}
