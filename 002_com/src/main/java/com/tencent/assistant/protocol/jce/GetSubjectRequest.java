/*
 * Holds the parameters of a subject query (subject id and name, page size, an opaque page context,
 * start index and category id) as a JCE struct. writeTo stores each field under its own tag from 0
 * to 5, and readFrom reads the same tags back. When reading, pageSize is the only field marked as
 * required. The display methods render the fields into a StringBuilder for logging.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class GetSubjectRequest extends JceStruct implements Cloneable {
    /**
     * A one-byte template array that tells the stream to read tag 3 as a byte array. It is static,
     * so every instance shares it, and readFrom creates it the first time it is needed.
     */
    static byte[] cachePageContext;
    public int subjectId = 0;
    public String subjectName = "";
    public short pageSize = 0;
    public byte[] pageContext = null;
    /**
     * The defaults of -1 here, unlike the zeros above, are what an optional tag keeps when it is
     * absent on read, because readFrom passes the current value as the fallback.
     */
    public int startIndex = -1;
    public long categoryId = -1;

    public GetSubjectRequest() {
    }

    /**
     * A null argument gives false. Otherwise all six fields are compared through JceUtil, so the
     * two pageContext arrays are compared by content.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        GetSubjectRequest getSubjectRequest = (GetSubjectRequest) obj;
        if (!JceUtil.equals(this.subjectId, getSubjectRequest.subjectId) || !JceUtil.equals(this.subjectName, getSubjectRequest.subjectName) || !JceUtil.equals(this.pageSize, getSubjectRequest.pageSize) || !JceUtil.equals(this.pageContext, getSubjectRequest.pageContext) || !JceUtil.equals(this.startIndex, getSubjectRequest.startIndex) || !JceUtil.equals(this.categoryId, getSubjectRequest.categoryId)) {
            return false;
        }
        return true;
    }

    /**
     * Always returns 0 and prints a stack trace on every call. Hash-based collections therefore
     * put every request in the same bucket.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Object.clone makes a shallow copy, so the copy and the original share the same pageContext
     * array. Because the class implements Cloneable, the catch branch does not run and obj is not
     * left null.
     */
    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return obj;
    }

    /**
     * The tags must match the ones readFrom uses. The primitive fields are always written, while a
     * null subjectName or pageContext is skipped and its tag is left out of the stream.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.subjectId, 0);
        if (this.subjectName != null) {
            jceOutputStream.write(this.subjectName, 1);
        }
        jceOutputStream.write(this.pageSize, 2);
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 3);
        }
        jceOutputStream.write(this.startIndex, 4);
        jceOutputStream.write(this.categoryId, 5);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.subjectId = jceInputStream.read(this.subjectId, 0, false);
        this.subjectName = jceInputStream.readString(1, false);
        // This field is read as required, so a stream without tag 2 makes the read fail rather
        // than leaving the default of 0.
        this.pageSize = jceInputStream.read(this.pageSize, 2, true);
        if (cachePageContext == null) {
            cachePageContext = new byte[1];
            cachePageContext[0] = 0;
        }
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 3, false);
        this.startIndex = jceInputStream.read(this.startIndex, 4, false);
        this.categoryId = jceInputStream.read(this.categoryId, 5, false);
    }

    /**
     * Writes each field with its name at indent level i, in the same order as the tags.
     */
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.subjectId, "subjectId");
        jceDisplayer.display(this.subjectName, "subjectName");
        jceDisplayer.display(this.pageSize, "pageSize");
        jceDisplayer.display(this.pageContext, "pageContext");
        jceDisplayer.display(this.startIndex, "startIndex");
        jceDisplayer.display(this.categoryId, "categoryId");
    }

    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.subjectId, true);
        jceDisplayer.displaySimple(this.subjectName, true);
        jceDisplayer.displaySimple(this.pageSize, true);
        jceDisplayer.displaySimple(this.pageContext, true);
        jceDisplayer.displaySimple(this.startIndex, true);
        // The last field passes false, so no separator follows it.
        jceDisplayer.displaySimple(this.categoryId, false);
    }
}
