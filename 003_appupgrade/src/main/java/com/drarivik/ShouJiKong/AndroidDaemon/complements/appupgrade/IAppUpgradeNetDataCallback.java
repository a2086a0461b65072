package com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.bean.IAppUpgradeBean;

import java.util.ArrayList;

/**
 * 网络请求相关回调: the host asks the market for upgrades of one batch and answers in onResult.
 */
public interface IAppUpgradeNetDataCallback {

	void pause();

	void resume();

	/**
	 * The host sends the upgrade request for this batch of beans.
	 */
	void postAppUpdReq(ArrayList<? extends IAppUpgradeBean> beanLst);
}
