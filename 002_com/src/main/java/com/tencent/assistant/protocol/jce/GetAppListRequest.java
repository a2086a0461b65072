/*
 * Encodes a paging request as a JCE struct: a category id, a sort type, a page size, an optional
 * opaque page-context byte array and a last position, on tags 0 to 4. readFrom requires the first
 * three fields and treats pageContext and lastPosition as optional. writeTo omits pageContext when
 * it is null.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetAppListRequest extends JceStruct implements Cloneable {
    // Prototype that tells the decoder which type to read
    static byte[] defaultPageContext;

    public long categoryId;
    public int lastPosition;
    public byte[] pageContext;
    public short pageSize;
    public int sortType;

    public GetAppListRequest() {
        this.categoryId = 0;
        this.sortType = 0;
        // The numeric fields start at 0 and pageContext starts null, so writing a fresh instance
        // produces no tag 3.
        this.pageSize = (short) 0;
        this.pageContext = null;
        this.lastPosition = 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = false;
        if (o != null) {
            GetAppListRequest request = (GetAppListRequest) o;
            // Returns true only when all five fields match through JceUtil.equals; a null argument
            // gives false.
            if (JceUtil.equals(this.categoryId, request.categoryId) && JceUtil.equals(this.sortType, request.sortType)
                    && JceUtil.equals(this.pageSize, request.pageSize)
                    && JceUtil.equals(this.pageContext, request.pageContext)
                    && JceUtil.equals(this.lastPosition, request.lastPosition)) {
                z = true;
            }
        }
        return z;
    }

    @Override
    public int hashCode() {
        // Every call prints a stack trace and returns 0, so all requests share one hash code.
        try {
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
        _os.write(this.categoryId, 0);
        _os.write(this.sortType, 1);
        _os.write(this.pageSize, 2);
        // pageContext is skipped when null, which leaves tag 3 out, while lastPosition on tag 4 is
        // always written.
        if (this.pageContext != null) {
            _os.write(this.pageContext, 3);
        }
        _os.write(this.lastPosition, 4);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.categoryId = _is.read(this.categoryId, 0, true);
        this.sortType = _is.read(this.sortType, 1, true);
        this.pageSize = _is.read(this.pageSize, 2, true);
        // The one-byte array prototype marks tag 3 as a byte array. It is created on the first
        // decode and reused afterwards.
        if (defaultPageContext == null) {
            defaultPageContext = new byte[1];
            defaultPageContext[0] = (byte) 0;
        }
        this.pageContext = (byte[]) _is.read(defaultPageContext, 3, false);
        // lastPosition is optional, so a missing tag 4 returns the current value: 0 for a freshly
        // built request, or 40 if the object held 40 before readFrom.
        this.lastPosition = _is.read(this.lastPosition, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.categoryId, "categoryId");
        _ds.display(this.sortType, "sortType");
        _ds.display(this.pageSize, "pageSize");
        _ds.display(this.pageContext, "pageContext");
        _ds.display(this.lastPosition, "lastPosition");
    }

    @Override
    public void displaySimple(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(this.categoryId, true);
        _ds.displaySimple(this.sortType, true);
        _ds.displaySimple(this.pageSize, true);
        // The flag is true for every field except lastPosition, so separators appear only between
        // values.
        _ds.displaySimple(this.pageContext, true);
        _ds.displaySimple(this.lastPosition, false);
    }
}
