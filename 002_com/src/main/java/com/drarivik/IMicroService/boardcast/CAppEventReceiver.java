/*
 * Reacts to package added, removed and replaced broadcasts by starting AppDaemonService and
 * queuing each event in TaskQueue with a code: 1 for a first install, 2 for a removal where the
 * package is gone, and 0 otherwise. Other actions are handled at once. handlePackageEvent does the
 * work for one event. It sorts the event into the shared lastEventType, updates AppUpgradeManager2
 * status, changes the download, report, MD5 and market-list tables through DbComptManager, sends
 * progress or package broadcasts and tells the registered AppEventListener objects.
 */
package com.drarivik.IMicroService.boardcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.drarivik.ShouJiKong.AndroidDaemon.AppDaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat.AppActionCache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.appstat.AppActionInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ApkFileHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.TaskQueue;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeFragment;
import com.drarivik.common.kinfoc.ApkSource;
import com.drarivik.common.kinfoc.EventRegistry;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;

/*
 * 该类负责处理新增、删除、升级应用的Action广播。
 *
 */
public class CAppEventReceiver extends BroadcastReceiver {

	/**
	 * Type of the latest event handled: -1 means none or invalid input, 0 an install action, 1 a
	 * first install, 2 a removal with the package gone, and 3 an upgrade or replace. It is reset
	 * at the start of every handlePackageEvent call.
	 */
	private static int lastEventType = -1;
	/**
	 * Static, so it is shared by every receiver instance.
	 */
	private static ArrayList<AppEventListener> listeners = new ArrayList<AppEventListener>();

	//According to different situations to Action
	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		// The service is started before any filtering, so each delivered broadcast starts it, even
		// one with an unknown action.
		Intent startIntent = new Intent(context, AppDaemonService.class);
		context.startService(startIntent);
		// Package broadcasts carry a data URI of the form package:<name>. Dropping the first 8
		// characters leaves the name, so package:com.example.app becomes com.example.app.
		String strPackge = intent.getDataString().substring(8);
		if (strPackge != null && strPackge.length() > 0) {
			String action = intent.getAction();
			if (action != null && action.length() > 0) {
				if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {// the app replaced
					TaskQueue.getInstance().enqueue(context, action, strPackge, 0);
				} else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {// the app added
					// A package that AppUpgradeManager2 already knows is queued as an update (code
					// 0); an unknown one is queued as a first install (code 1).
					if (AppUpgradeManager2.getInstance().hasApp(strPackge)) {
						//updated
						TaskQueue.getInstance().enqueue(context, action, strPackge, 0);
					} else {
						//new,the first in
						TaskQueue.getInstance().enqueue(context, action, strPackge, 1);
					}
				}  else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {// the app removed or updated
					PackageInfo pi = null;
					try {
						// The lookup throws NameNotFoundException when the package is no longer
						// installed, which leaves pi null.
						pi = context.getPackageManager().getPackageInfo(strPackge, 0);
					} catch (PackageManager.NameNotFoundException e) {

					}
					// still installed means the package was replaced, not removed
					if (pi == null) {
						TaskQueue.getInstance().enqueue(context, action, strPackge, 2);
					} else {
						TaskQueue.getInstance().enqueue(context, action, strPackge, 0);
					}
				} else {
					handlePackageEvent(context, action, strPackge);
				}
			}
		}
	}	
	
	/**
	 * Handles one event synchronously. Any exception is caught and only its message is logged, so
	 * a failing database call skips every later step.
	 */
	public static void handlePackageEvent(Context context, String action, String strPackge) {
		lastEventType = -1;
		if (context == null
			|| action == null || action.length() <= 0
			|| strPackge == null || strPackge.length() <= 0) {
			return;
		}
		try {
			// This action only sets lastEventType to 0; no status, database or listener work
			// follows.
			if ("android.intent.action.PACKAGE_INSTALL".equals(action)) {// the app install
				lastEventType = 0;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {// the app removed or updated
				Logger.info("CAppEventReceiver", "app removed or upgrade!");
					// Listeners hear about a removal before any cleanup, but for an added package
					// they are told only after all table updates.
					notifyListeners(action, strPackge);
					ListAppBean listAppBean = null;
					try {
						// The value is set to 3 before the lookup, so a package that still
						// resolves counts as replaced. Only a thrown NameNotFoundException
						// switches it to 2 and runs the cleanup.
						lastEventType = 3;
						context.getPackageManager().getPackageInfo(strPackge, 0);
					} catch (PackageManager.NameNotFoundException e) {
						lastEventType = 2;
						Logger.debug("CAppEventReceiver",  "app remove strpackge name:" + strPackge);
							// This one named package skips all cleanup, but its status is still
							// updated below.
							if (!"com.drarivik.ShouJiKong.AndroidDaemon".equalsIgnoreCase(strPackge)) {
								boolean hasApp = AppUpgradeManager2.getInstance().hasApp(strPackge);
								if (hasApp) {
									listAppBean = AppUpgradeManager2.getInstance().getListAppBean(strPackge);
									recordAppAction(listAppBean, lastEventType);
								}
								DownloadInfo downloadInfo = (DownloadInfo)DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_INSTALLLED_APP_BY_PACKAGENAME", strPackge, 
																									SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
								// An app id above 0 marks a download-list entry. Its download and
								// report rows are deleted and status -2 is broadcast by id;
								// otherwise status -2 goes out by package name.
								if (downloadInfo != null  && downloadInfo.getAppid() > 0) {
									DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.DEL_INSTALLED_APP_WHEN_UNINSTALL_BY_PACKAGENAME", strPackge
																		,SQLType.DELETE, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
									
									DbComptManager.getInstance().executeSql("AppReportAdapter.DEL_REPORT_APP_BY_APPID", Integer.valueOf(downloadInfo.getAppid())
										, SQLType.DELETE, "TABLE_NAME_MARKETREPORTSAPPLIST");
									
									//set status to -2,if uninstalled,
									AppDownloadManager.sendProgressBroadcast(downloadInfo.getAppid(), -2, 0); 
								} else {
									AppDownloadManager.sendPkgBroadcast(strPackge, -2);
								}
								DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_SIG_TO_0_BY_PACKAGENAME", strPackge
																		,SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
								DbComptManager.getInstance().executeSql("AppMD5Adapter.DEL_APP_MD5_BY_PKNAME", strPackge, SQLType.DELETE, "TABLE_NAME_MARKETMD5APPLIST");
							
								//if uninstalled app in apklist, delete it 
								int affectNum = (Integer)DbComptManager.getInstance().executeSql("AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_PKNAME", strPackge, SQLType.DELETE, "TABLE_NAME_MARKETAPPLIST");
								//删除apk，更新升级数量
								if (affectNum > 0) {
									AppUpgradeManager2.getInstance().saveUpgradeNum(null, 3, true);
								}
							}

					}
					// Runs for both lookup outcomes, passing 2 for a removed package or 3 for one
					// still installed.
					AppUpgradeManager2.getInstance().updateAppStatus(strPackge, lastEventType);
			} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				// A replace broadcast only sets the type and logs; status and table changes come
				// from the removed and added branches.
				lastEventType = 3;
				Logger.info("CAppEventReceiver", "app replaced!");
			}else if (Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
				Logger.debug("CAppEventReceiver", "Add strpackge name:" + strPackge);
					EventRegistry.getInstance().removeEvent(strPackge);
					ListAppBean listAppBean = new ListAppBean();
					// The bean is filled from the installed package, so the action record gets its
					// name and version code.
					AppInfoUtil.fillAppBean(listAppBean, strPackge, context);
					boolean hasApp = AppUpgradeManager2.getInstance().hasApp(strPackge);
					if (hasApp) {//更新
						lastEventType = 3;
						// A known package is set to status 2 and then 1, in that order, while its
						// recorded action type is 3.
						AppUpgradeManager2.getInstance().updateAppStatus(strPackge, 2);
						AppUpgradeManager2.getInstance().updateAppStatus(strPackge, 1);
					}else {//安装
						lastEventType = 1;
						AppUpgradeManager2.getInstance().updateAppStatus(strPackge, lastEventType);
					}
					
					recordAppAction(listAppBean, lastEventType);
					//update  status in local
					DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_INSTALL_BY_PACKAGENAME",strPackge, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
					//if apk file in apklist ,delete it 
					int affectNum = (Integer)DbComptManager.getInstance().executeSql("AppDbAdapter.DELETE_APP_FROM_MARKETLIST_BY_PKNAME", strPackge, SQLType.DELETE, "TABLE_NAME_MARKETAPPLIST");
					//删除apk，更新升级数量
					if (affectNum > 0) {
						AppUpgradeManager2.getInstance().saveUpgradeNum(null, 3, true);
					}
					DownloadInfo downloadInfo = (DownloadInfo)DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.QUERY_INSTALLLED_APP_BY_PACKAGENAME", strPackge, 
																										SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
					// A download record with an id above 0 gets status 3 by id and a download
					// result report, and its files are deleted if the preference asks for it.
					// Otherwise status 3 is broadcast by package name.
					if (downloadInfo != null && downloadInfo.getAppid() > 0) {
						
						AppUpgradeFragment.ignoredIds.remove(downloadInfo.getAppid());
						
						//set status to 3 if installed
						AppDownloadManager.sendProgressBroadcast(downloadInfo.getAppid(), 3, 0);
						KInfocReporter.reportDownloadResult(downloadInfo.getAppid(), 3, ApkSource.typeOf(downloadInfo.getDownlaodurl()));
						if(AppMarketPrefs.isDeleteApkAfterSetup()){
							ApkFileHelper.deleteDownloadFiles(downloadInfo);
						}
					} else {
						AppDownloadManager.sendPkgBroadcast(strPackge, 3);
					}

					Logger.debug("CAppEventReceiver", String.format("ACTION_PACKAGE_REMOVED:%s", strPackge));
					notifyListeners(action, strPackge);	
			}
		} catch (Exception e) {
			Logger.error("CAppEventReceiver", e.getMessage());
		}
	}
	
	/**
	 * Stores a record only for a non-null bean and types 1 to 3. The record is flagged true when
	 * AppActionCache lists the app as downloading under its package name followed by its version
	 * code; for example, com.example.app with version 12 gives the key com.example.app12. The
	 * record is written to the database first and then added to the cache.
	 */
	private static void recordAppAction(ListAppBean listAppBean, int actionType) {
		if (listAppBean == null || actionType <= 0 || actionType > 3) {//invalid
			return;
		}
		AppActionInfo appActionInfo = null;
		if (AppActionCache.getInstance().getDownloadingApps().containsKey(listAppBean.getPkname() + listAppBean.getVersioncode())) {//下载安装的
			appActionInfo = new AppActionInfo(listAppBean.getPkname(), listAppBean.getName(), listAppBean.getVersioncode(), actionType, System.currentTimeMillis(), true);
		} else {//直接安装的
			appActionInfo = new AppActionInfo(listAppBean.getPkname(), listAppBean.getName(), listAppBean.getVersioncode(), actionType, System.currentTimeMillis(), false);
		}
		DbComptManager.getInstance().executeSql("AppActionAdapter.INSERT_APPACTION_INFO", appActionInfo, 
									SQLType.INSERT, "TABLE_NAME_APP_ACTION");
		AppActionCache.getInstance().addAction(appActionInfo);
	}
	
	//add new event listener
	public static void addListener(AppEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	//remove event listener
	public static void removeListener(AppEventListener listener) {
		if (listeners.contains(listener)) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Walks the list by index after reading its size once, skips null entries and calls each
	 * listener on the thread handling the event.
	 */
	private static void notifyListeners(String action, String strPackage) {
		int count = listeners.size();
		for (int index = 0; index < count; index++) {
			AppEventListener listener = listeners.get(index);
			if (listener != null) {
				listener.onAppEvent(action, strPackage);
			}
		}
	}

}
