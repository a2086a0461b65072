/*
 * Public-field record for one topic row, marked NONE, HEADER or ITEM through beanType, which
 * starts as NONE.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

public final class TopicBean {

    public int flags = 0;

    public int kind;

    public String title;
    public String subtitle;
    public String url;

    public BEAN_TYPE beanType = BEAN_TYPE.NONE;

    public String tag;
    public int count;
    public int position;
    public int rank;

    public enum BEAN_TYPE {
        NONE, HEADER, ITEM
    };

    /**
     * Copies title, subtitle, url, beanType, flags and tag; kind, count, position and rank are not
     * copied and stay 0 in the clone.
     */
    @Override
    public final Object clone() throws CloneNotSupportedException {
        TopicBean bean = new TopicBean();
        bean.title = this.title;
        bean.subtitle = this.subtitle;
        bean.url = this.url;
        bean.beanType = this.beanType;
        bean.flags = this.flags;
        bean.tag = tag;

        return bean;
    }

}
