/*
 * Carries one page of search results: the page index, the total hit count, a result type, a list
 * of keyword strings and the matching app entries. Both lists are stored and returned by reference
 * with no copying, and they are null until set, so changing a returned list changes the bean's
 * contents.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchResultBean implements Serializable {

    private int pageIndex;
    private int totalCount;

    private ArrayList<String> keywords;
    private ArrayList<ListAppBean> apps;

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final int getTotalCount() {
        return totalCount;
    }

    public final void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public final ArrayList<String> getKeywords() {
        return keywords;
    }

    public final void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public final ArrayList<ListAppBean> getApps() {
        return apps;
    }

    public final void setApps(ArrayList<ListAppBean> apps) {
        this.apps = apps;
    }

    private int resultType;

    public final int getResultType() {
        return resultType;
    }

    public final void setResultType(int resultType) {
        this.resultType = resultType;
    }

}
