/*
 * Encodes a paging request as a JCE struct with four fields: a page size on tag 0, an opaque
 * page-context byte array on tag 1, a category id on tag 2 and an sid string on tag 3. readFrom
 * requires only pageSize, so the other three fields may be absent from a message. writeTo skips
 * pageContext and sid when they are null.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetRecommendTabPageRequest extends JceStruct implements Cloneable {
    // Prototype that tells the decoder which type to read
    static byte[] defaultPageContext;

    public long categoryId;
    public byte[] pageContext;
    public short pageSize;
    public String sid;

    /**
     * categoryId starts at -1 instead of 0. Because tag 2 is optional on decode, a fresh instance
     * that reads a message without tag 2 keeps -1.
     */
    public GetRecommendTabPageRequest() {
        this.pageSize = (short) 0;
        this.pageContext = null;
        this.categoryId = -1;
        this.sid = "";
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null) {
            GetRecommendTabPageRequest request = (GetRecommendTabPageRequest) o;
            // Returns true only when all four fields match through JceUtil.equals; a null argument
            // gives false.
            if (JceUtil.equals(this.pageSize, request.pageSize) && JceUtil.equals(this.pageContext, request.pageContext)
                    && JceUtil.equals(this.categoryId, request.categoryId) && JceUtil.equals(this.sid, request.sid)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        try {
            // Every call prints a stack trace and returns 0, so all requests share one hash code.
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // The copy is shallow, so the pageContext array is shared with the original.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.pageSize, 0);
        // Only the reference fields are null-checked. categoryId is a primitive and is always
        // written under tag 2.
        if (this.pageContext != null) {
            _os.write(this.pageContext, 1);
        }
        _os.write(this.categoryId, 2);
        if (this.sid != null) {
            _os.write(this.sid, 3);
        }
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.pageSize = _is.read(this.pageSize, 0, true);
        // The one-byte array prototype marks tag 1 as a byte array. It is built once and then
        // reused.
        if (defaultPageContext == null) {
            defaultPageContext = new byte[1];
            defaultPageContext[0] = (byte) 0;
        }
        this.pageContext = (byte[]) _is.read(defaultPageContext, 1, false);
        this.categoryId = _is.read(this.categoryId, 2, false);
        this.sid = _is.readString(3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.pageSize, "pageSize");
        _ds.display(this.pageContext, "pageContext");
        _ds.display(this.categoryId, "categoryId");
        _ds.display(this.sid, "sid");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.pageSize, true);
        _ds.displaySimple(this.pageContext, true);
        // The flag is true for every field except sid, so separators appear only between values.
        _ds.displaySimple(this.categoryId, true);
        _ds.displaySimple(this.sid, false);
    }
}
