/*
 * UninstallController calls the non-Sys methods after root is granted, and the Sys methods after
 * root is refused or on a left or cancel choice.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.uninstall;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;

public interface UninstallListener {
    public void onStartUninstall(ListAppBean bean);
    public void onStartSysUninstall(ListAppBean bean);
    public void onStartUninstallList(ArrayList<ListAppBean> list);
    public void onStartSysUninstallList(ArrayList<ListAppBean> list);
}
