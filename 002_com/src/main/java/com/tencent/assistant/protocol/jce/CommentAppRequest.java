package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** Sends the server a comment on an app, with where it was written from (source type and text). */
public final class CommentAppRequest extends JceStruct {
    /**
     * Shared by every instance; readFrom hands it to the reader as the type of tag 0.
     */
    static CommentDetail cacheComment;
    public CommentDetail comment = null;
    public int sourceType = 0;
    public String sourceText = "";

    public void writeTo(JceOutputStream jceOutputStream) {
        // A null comment is left off the wire; tag 0 is optional on read, so either side may lack
        // it.
        if (this.comment != null) {
            jceOutputStream.write(this.comment, 0);
        }
        jceOutputStream.write(this.sourceType, 1);
        jceOutputStream.write(this.sourceText, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cacheComment == null) {
            cacheComment = new CommentDetail();
        }
        this.comment = (CommentDetail) jceInputStream.read(cacheComment, 0, false);
        this.sourceType = jceInputStream.read(this.sourceType, 1, false);
        this.sourceText = jceInputStream.readString(2, false);
    }
}
