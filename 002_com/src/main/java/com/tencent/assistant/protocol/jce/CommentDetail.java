package com.tencent.assistant.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/** A user's comment on an app: who, what, the score, the phone and app version it came from, and when (seconds). */
public final class CommentDetail extends JceStruct {
    public String nickName = "";
    public String content = "";
    public int score = 0;
    public String mobileVersion = "";
    public long publishTime = 0;
    public long createTime = 0;
    public String manufacturer = "";
    public String deviceModel = "";
    public int versionCode = 0;
    public long commentId = 0;
    public long itemId = 0;
    /**
     * parentId and thirdParentId are tags 11 and 12 and are sent even when zero.
     */
    public long parentId = 0;
    public long thirdParentId = 0;
    /** The text of a comment being written (content is the text of one read back). */
    public String commentContent = "";

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }

    public int getScore() {
        return score;
    }

    public String getMobileVersion() {
        return mobileVersion;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Tags 0 to 13 are the wire contract with the server and must stay paired with readFrom;
     * renumbering a tag breaks decoding on the other side.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.nickName, 0);
        jceOutputStream.write(this.content, 1);
        jceOutputStream.write(this.score, 2);
        jceOutputStream.write(this.mobileVersion, 3);
        jceOutputStream.write(this.publishTime, 4);
        jceOutputStream.write(this.createTime, 5);
        jceOutputStream.write(this.manufacturer, 6);
        jceOutputStream.write(this.deviceModel, 7);
        jceOutputStream.write(this.versionCode, 8);
        jceOutputStream.write(this.commentId, 9);
        jceOutputStream.write(this.itemId, 10);
        jceOutputStream.write(this.parentId, 11);
        jceOutputStream.write(this.thirdParentId, 12);
        jceOutputStream.write(this.commentContent, 13);
    }

    /**
     * Every tag is optional, so a sparse comment still decodes. Numeric reads pass the current
     * value as the fallback and keep it when the tag is absent; string reads take no fallback.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.nickName = jceInputStream.readString(0, false);
        this.content = jceInputStream.readString(1, false);
        this.score = jceInputStream.read(this.score, 2, false);
        this.mobileVersion = jceInputStream.readString(3, false);
        this.publishTime = jceInputStream.read(this.publishTime, 4, false);
        this.createTime = jceInputStream.read(this.createTime, 5, false);
        this.manufacturer = jceInputStream.readString(6, false);
        this.deviceModel = jceInputStream.readString(7, false);
        this.versionCode = jceInputStream.read(this.versionCode, 8, false);
        this.commentId = jceInputStream.read(this.commentId, 9, false);
        this.itemId = jceInputStream.read(this.itemId, 10, false);
        this.parentId = jceInputStream.read(this.parentId, 11, false);
        this.thirdParentId = jceInputStream.read(this.thirdParentId, 12, false);
        this.commentContent = jceInputStream.readString(13, false);
    }
}
