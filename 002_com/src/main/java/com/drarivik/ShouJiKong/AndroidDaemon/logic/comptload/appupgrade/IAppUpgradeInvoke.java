/*
 * Declares the operations of an app upgrade component beyond those of IInvoke. These cover
 * registering callback objects, keeping upgrade beans by name, loading and checking scan results,
 * sorting and saving upgrade lists, and setting counters and flags.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.appupgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.IInvoke;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IAppUpgradeBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.bean.IScanAppResult;

import java.util.ArrayList;

/**
 * AppUpgradeInvokeAdapter implements this by forwarding each method through reflection to a method
 * of the same name. When that forward fails, it returns false, 0 or null, or does nothing.
 */
public interface IAppUpgradeInvoke extends IInvoke {

	public abstract void setApkCheckMd5CallbackIter(
			IApkCheckMd5Callback apkCheckMd5Inter);

	public abstract void setAlarmUpdateReceiverIter(
			IAlarmUpdateReceiverCallback alarmUpdateReceiverInter);

	public abstract void setAppUpgradeNetDataIter(
			IAppUpgradeNetDataCallback upgradeNetDataInter);

	public abstract void setAppUpgradeCallback(IAppUpgradeCallback appUpgradeCallback);

	public abstract void setAppUpgradePopCallback(IAppUpgradePopCallback appUpgradePopCallback);

	public abstract boolean getIsRunning();

	public abstract boolean isHasApp(String pkgname);

	/**
	 * The adapter wraps whatever the component returns, so the result may not be the same object
	 * passed to putApp.
	 */
	public abstract IAppUpgradeBean getApp(String pkgname);

	public abstract void putApp(String pkgname,
			IAppUpgradeBean appUpgradeBean);

	public abstract void removeApp(String pkgname);

	public abstract boolean getIsNotifyUpdateApp();

	public abstract void setIsNotifyUpdateApp();

	public abstract void setLastClickUpdAllAppTime();

	public abstract void loadData(int iScanType, boolean isNeedResult);

	/**
	 * Returns an int code, which the adapter reports as 0 when the forward fails.
	 */
	public abstract int checkBean(IScanAppResult result,
			IAppUpgradeBean upBean, boolean isQQPIM);

	public abstract void onResult(
			boolean isNeedResult,
			ArrayList<? extends ArrayList<? extends IScanAppResult>> apkListQQ,
			ArrayList<? extends IAppUpgradeBean> allLocalPkgs);

	/**
	 * The list is typed as ArrayList<Object>, so callers must cast its elements.
	 */
	public abstract ArrayList<Object> sortUpgradeList(
			ArrayList<? extends IAppUpgradeBean> upList, boolean isProgress);

	public abstract void saveUpgradeNumToDB(
			ArrayList<? extends IAppUpgradeBean> listData, int upgrade_num,
			boolean bProgress);

	public abstract boolean isSuperStarApp(String pkgName);

	public abstract void setInitUpgradeUpdateTime();

	public abstract void setReported();

	public abstract void setSuperAppPCA(int timeCount);

	public abstract void setAppListPCA(int iCount);

}
