/*
 * Read-only view of a recommendation: a ListAppBean, a rule id and a description.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

public interface IRecommendedApp {

    public ListAppBean getAppBean();

    public int getRuleId();

    public String getDescription();
}
