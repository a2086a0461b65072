/*
 * Declares upgrade-list queries: package presence, storing upgrade counts with two flags, sorting
 * an untyped list into ListAppBean objects, a running flag, and lookup by package name.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;

import java.util.ArrayList;

public interface IUpgradeManagerCallback {

	public boolean isHasApp(String strPkg);
	public void saveUpgradeNumToDB(Object objectUpgradeInfo,
			int upgradeFlag, boolean newVerFlag);
	public ArrayList<ListAppBean> sortUpgradeList(Object objectListAppBean, boolean sortFlag);
	public boolean getIsRunning();
	public ListAppBean getApp(String packageName);
}
