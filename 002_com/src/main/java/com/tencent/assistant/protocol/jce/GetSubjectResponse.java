/*
 * Holds the server's answer to a subject query as a JCE struct: a return code, a list of card
 * items, paging state (page context, hasNext, startIndex), a revision, an optional group and an
 * optional list of groups. writeTo and readFrom use tags 0 to 7 in the same order. ret and appList
 * are required on read, and the rest are optional. readFrom relies on static template objects to
 * tell the stream the element or struct type of each tag. equals and the display methods cover the
 * first seven fields but not groups.
 */
package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class GetSubjectResponse extends JceStruct implements Cloneable {
    /**
     * These static templates are shared by every instance and created lazily in readFrom. Each one
     * only tells the stream what type to decode for its tag.
     */
    static ArrayList<CardItem> cacheAppList;
    static byte[] cachePageContext;
    static AppGroup cacheGroup;
    public int ret = 0;
    public ArrayList<CardItem> appList = null;
    public byte[] pageContext = null;
    /**
     * This is a byte flag, not a boolean, because it is written and read as a JCE byte under tag
     * 3.
     */
    public byte hasNext = 0;
    public long revision = 0;
    public AppGroup group = null;
    public int startIndex = 0;
    /** The groups a request for a kind of groups (a negative subjectId) lists, each with its apps. */
    public ArrayList<AppGroup> groups = null;

    public GetSubjectResponse() {
    }

    /**
     * Compares seven fields through JceUtil but leaves out groups, so two responses that differ
     * only in groups compare as equal. A null argument gives false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        GetSubjectResponse getSubjectResponse = (GetSubjectResponse) obj;
        if (!JceUtil.equals(this.ret, getSubjectResponse.ret) || !JceUtil.equals(this.appList, getSubjectResponse.appList) || !JceUtil.equals(this.pageContext, getSubjectResponse.pageContext) || !JceUtil.equals(this.hasNext, getSubjectResponse.hasNext) || !JceUtil.equals(this.revision, getSubjectResponse.revision) || !JceUtil.equals(this.group, getSubjectResponse.group) || !JceUtil.equals(this.startIndex, getSubjectResponse.startIndex)) {
            return false;
        }
        return true;
    }

    /**
     * Always returns 0 and prints a stack trace on every call.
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
     * This is a shallow copy, so appList, pageContext, group and groups are shared with the
     * original.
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
     * appList goes out at tag 1 whether or not it is null. pageContext, group and groups are
     * skipped when they are null, so their tags 2, 5 and 7 are missing from the stream.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.appList, 1);
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
        jceOutputStream.write(this.hasNext, 3);
        jceOutputStream.write(this.revision, 4);
        if (this.group != null) {
            jceOutputStream.write(this.group, 5);
        }
        jceOutputStream.write(this.startIndex, 6);
        if (this.groups != null) {
            jceOutputStream.write(this.groups, 7);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Both ret and appList are required, so a stream missing tag 0 or tag 1 makes the read
        // fail.
        this.ret = jceInputStream.read(this.ret, 0, true);
        if (cacheAppList == null) {
            cacheAppList = new ArrayList<>();
            // The single CardItem in the template tells the stream the element type of the list
            // under tag 1.
            cacheAppList.add(new CardItem());
        }
        this.appList = (ArrayList) jceInputStream.read(cacheAppList, 1, true);
        if (cachePageContext == null) {
            cachePageContext = new byte[1];
            cachePageContext[0] = 0;
        }
        this.pageContext = (byte[]) jceInputStream.read(cachePageContext, 2, false);
        this.hasNext = jceInputStream.read(this.hasNext, 3, false);
        this.revision = jceInputStream.read(this.revision, 4, false);
        if (cacheGroup == null) {
            cacheGroup = new AppGroup();
        }
        this.group = (AppGroup) jceInputStream.read(cacheGroup, 5, false);
        this.startIndex = jceInputStream.read(this.startIndex, 6, false);
        // Unlike the other templates, the one for groups is built fresh on every read instead of
        // being cached in a static field. Its single AppGroup gives the element type for tag 7.
        ArrayList<AppGroup> cacheGroups = new ArrayList<AppGroup>();
        cacheGroups.add(new AppGroup());
        this.groups = (ArrayList) jceInputStream.read(cacheGroups, 7, false);
    }

    /**
     * Shows the seven fields in tag order. groups is not included.
     */
    public void display(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.display(this.ret, "ret");
        jceDisplayer.display(this.appList, "appList");
        jceDisplayer.display(this.pageContext, "pageContext");
        jceDisplayer.display(this.hasNext, "hasNext");
        jceDisplayer.display(this.revision, "revision");
        jceDisplayer.display(this.group, "group");
        jceDisplayer.display(this.startIndex, "startIndex");
    }

    public void displaySimple(StringBuilder sb, int i) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, i);
        jceDisplayer.displaySimple(this.ret, true);
        jceDisplayer.displaySimple(this.appList, true);
        jceDisplayer.displaySimple(this.pageContext, true);
        jceDisplayer.displaySimple(this.hasNext, true);
        jceDisplayer.displaySimple(this.revision, true);
        jceDisplayer.displaySimple(this.group, true);
        // The last field passes false, so no separator follows it.
        jceDisplayer.displaySimple(this.startIndex, false);
    }
}
