package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** The server's answer to CommentAppRequest: 0 and the comment as it was published, or an error code. */
public final class CommentAppResponse extends JceStruct {
    static CommentDetail cacheComment;
    public int ret = 0;
    public CommentDetail comment = null;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // Left out when null, so readers must allow for a response with no comment.
        if (this.comment != null) {
            jceOutputStream.write(this.comment, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Required: a stream without tag 0 fails to decode instead of defaulting to 0.
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheComment == null) {
            cacheComment = new CommentDetail();
        }
        this.comment = (CommentDetail) jceInputStream.read(cacheComment, 1, false);
    }
}
