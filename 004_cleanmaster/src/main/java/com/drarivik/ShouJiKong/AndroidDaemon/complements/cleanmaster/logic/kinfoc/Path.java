/*
 * Holds a view title, a view id and an action id, and joins them into one string key; it is
 * Serializable, so instances can be written out and read back.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc;

import java.io.Serializable;

public class Path implements Serializable {
    private static final long serialVersionUID = 2317398663230070075L;
    private int mViewId;
    private int mActionId;
    private String mViewTitle;

    public Path(String viewTitle, int viewId, int actionId) {
        super();
        this.mViewTitle = viewTitle;
        this.mViewId = viewId;
        this.mActionId = actionId;
    }

    public void setViewId(int id) {
        this.mViewId = id;
    }

    public void setViewTitle(String title) {
        this.mViewTitle = title;
    }

    public void setActionId(int id) {
        this.mActionId = id;
    }

    public int getViewId() {
        return mViewId;
    }

    public int getActionId() {
        return mActionId;
    }

    public String getViewTitle() {
        return mViewTitle;
    }

    /**
     * Joins the three fields with '|' in the order title, view id, action id, so a title "Main"
     * with ids 3 and 7 gives "Main|3|7"; a null title appears as "null" through string
     * concatenation.
     */
    public String getPath() {
        return mViewTitle + "|" + mViewId + "|" + mActionId;
    }

}
