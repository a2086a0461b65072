package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/** The server's answer to GetCommentListRequest: a page of comments and whether more follow. */
public final class GetCommentListResponse extends JceStruct {
    static ArrayList<CommentDetail> cacheComments;
    static byte[] cachePageContext;
    public int ret = 0;
    public ArrayList<CommentDetail> comments = null;
    public byte[] pageContext = null;
    public byte hasNext = 0;

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        // Null comments and context are left off; tags 1 and 2 are optional, so readers must allow
        // for either to be missing.
        if (this.comments != null) {
            jceOutputStream.write(this.comments, 1);
        }
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
        jceOutputStream.write(this.hasNext, 3);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheComments == null) {
            cacheComments = new ArrayList<CommentDetail>();
            // One CommentDetail tells the reader the element type of tag 1.
            cacheComments.add(new CommentDetail());
        }
        this.comments = (ArrayList<CommentDetail>) jceInputStream.read(cacheComments, 1, false);
        if (cachePageContext == null) {
            // Only marks tag 2 as bytes for the reader.
            cachePageContext = new byte[1];
        }
        // Echo this in the next GetCommentListRequest to get the following page.
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 2, false);
        this.hasNext = jceInputStream.read(this.hasNext, 3, false);
    }
}
