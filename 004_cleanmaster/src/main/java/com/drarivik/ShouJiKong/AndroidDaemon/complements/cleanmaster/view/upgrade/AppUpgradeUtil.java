/*
 * Static helpers for the upgrade list. They hold one listener for the upgrade count, and they load
 * upgradable apps through ComptApplication.handleSQL and split them into upgrade and ignored
 * lists. They also merge each app's download record into its bean. updateData clears the caller's
 * two lists, queries all upgrade apps, and moves ignored ones out via removeIgnoredApp. It then
 * sorts both lists and refills them. checkDownloadStatus is a separate pass that updates bean
 * download fields and counts active downloads.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.upgrade;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 应用更新一些工具方法
 * 
 *
 */
public class AppUpgradeUtil {
	/**
	 * 接口定义
	 */
	public interface UpgradeNumListener {
		/**
		 * 
		 * @param nCount更新app数量
		 */
		public void update(int nCount);
	}

	/**
	 * A single static slot. Registering a new listener replaces any earlier one, and removal
	 * clears it for everyone.
	 */
	private static UpgradeNumListener upgradeNumListener = null;

	/**
	 * 注册更新数量监听
	 * @param listener 接口
	 */
	public static void regUpdateNumListener(UpgradeNumListener listener) {
		upgradeNumListener = listener;
	}

	/***
	 * 移除更新数量监听
	 */
	public static void removeUpdateNumListener() {
		upgradeNumListener = null;
	}

	/**
	 * 根据更新app数量更新UI
	 */
	public static void updateAppNum(int nCount) {
		// Without a registered listener the count is silently dropped.
		if (upgradeNumListener != null) {
			upgradeNumListener.update(nCount);
		}
	}

	/**
	 * 移除忽略的软件
	 */
	public static ArrayList<ListAppBean> removeIgnoredApp(ArrayList<ListAppBean> lab) {
		// Returns null when lab is null or the query yields nothing. It returns an empty list when
		// no ignored apps exist or none match.
		ArrayList<ListAppBean> ignoredList = null;
		if (null == lab) {
			return ignoredList;
		}
		
		ComptApplication.getInstance().log(1, "removeIgnoredApp", " ComptApplication.getInstance().handleSQL() QUERY_IGNORED_APP_ALL");
		Object result = ComptApplication.getInstance().handleSQL(
				"AppDbAdapter.QUERY_IGNORED_APP_ALL",
				null,
				(short) 5,
				"TABLE_NAME_MARKETAPPLIST");

		if (null != result) {
			// The ignored query's result is treated as a map keyed by package name. Only the keys
			// are used, to test membership.
			HashMap<String, String> ignoredMap = (HashMap<String, String>) result;
			ignoredList = new ArrayList<ListAppBean>();
			if (ignoredMap.size() > 0) {
				for (int i = 0; i < lab.size(); i++) {
					ListAppBean ab = lab.get(i);
					if (null != ab) {
						// Matching is by package name. For example, with lab [A, B, C] and B's
						// package in the map, the result is [B] and lab becomes [A, C].
						if (ignoredMap.containsKey(ab.getPkname())) {
							ignoredList.add(ab);
						}
					}
				}
				// 应用升级列表去除已经忽略的
				if (ignoredList.size() > 0) {
					// Mutates the caller's list in place. removeAll drops every element of lab
					// equal to one in ignoredList.
					lab.removeAll(ignoredList);
				}
			}
		}
		return ignoredList;
	}
	
	/**
	 * 更新数据
	 * @param upgradeList 待更新的app
	 * @param ignoredList 忽略的app
	 */
	public static void updateData(ArrayList<ListAppBean> upgradeList, ArrayList<ListAppBean> ignoredList) {
		if (null != upgradeList) {
			// Both output lists are cleared first. If the query returns null, the caller ends up
			// with two empty lists.
			upgradeList.clear();
		}
		if (null != ignoredList) {
			ignoredList.clear();
		}

		Object result = ComptApplication.getInstance().handleSQL(
				"AppDbAdapter.QUERY_ALL_UPGRADE_APP",
				null,
				(short) 5,
				"TABLE_NAME_MARKETAPPLIST");

		if (null != result) {
			ArrayList<ListAppBean> beans = (ArrayList<ListAppBean>) result;
			// Runs before sorting. beans has already lost its ignored entries when sortUpgradeList
			// sees it.
			ArrayList<ListAppBean> ignoredList2 = removeIgnoredApp(beans);
			// sortUpgradeList returns a list that replaces beans. Its result, not the original, is
			// copied into upgradeList.
			beans = ComptApplication.getInstance().getUpgradeManager()
					.sortUpgradeList(beans, false);

			if (null != beans && !beans.isEmpty()) {
				upgradeList.addAll(beans);
			}
			if(null != ignoredList2){
				// Ignored apps are sorted with the same call and flag as the upgrade list.
				ignoredList2 = ComptApplication.getInstance().getUpgradeManager()
						.sortUpgradeList(ignoredList2, false);
				if (null != ignoredList2 && !ignoredList2.isEmpty()) {
					ignoredList.addAll(ignoredList2);
				}
			}else{
				ComptApplication.getInstance().log(1, "NewUpgradeView", " null == ignoredList2");
			}
		}
	}
	
	/**
	 * 检查下载状态
	 * @param beans 需要检查的软件列表
	 * @return nDownloadCount下载中应用
	 */
	public static int checkDownloadStatus(ArrayList<ListAppBean> beans)
	{
		// Counts only records whose state is -1 or 0 among apps present in beans. It stays 0 when
		// either list is empty or null.
		int nDownloadCount = 0;
		if (beans != null && beans.size() > 0) {
			// 检测 升级列表和已下载列表
			Object objlist = ComptApplication
					.getInstance()
					.handleSQL(
							"DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",
							null,
							(short) 5,
							"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
			List<DownloadInfo> infos = (ArrayList<DownloadInfo>) objlist;

			if (infos != null && infos.size() != 0) {
				for (ListAppBean appBean : beans) {
					for (DownloadInfo info : infos) {
						// Beans and download records are paired by app id in a nested scan, so the
						// cost is beans × infos comparisons.
						if (appBean.getId() == info.getAppid()) {
							// 重新签名的应用，重置下载状态并删除下载记录，继续检查其余记录
							if (appBean.getSignatureType() == 4 && info.signatureType != 4 && info.versionCode != appBean.getNewversioncode()) {
								appBean.setDownLoadType(-2);
								appBean.setTempprogressdata(0);
								// 数据库删除这个应用
								ComptApplication.getInstance().handleSQL(
										"DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID",
										appBean.getId(), (short) 2,
										"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
							} else {
								// Counted before the state checks below. A record in state 0 that
								// is also in the installing set is still counted.
								if (info.getDownloadstate() == -1
										|| info.getDownloadstate() == 0) {
									nDownloadCount += 1;
								}
								if (info.getDownloadstate() == 3) {
									appBean.setDownLoadType(-2);
									appBean.setTempprogressdata(0);
								} else if (info.getDownloadstate() == 2
										&& info.versionCode != appBean.getNewversioncode()) {
									appBean.setDownLoadType(-2);
									appBean.setTempprogressdata(0);
								} 
								// 正在安装中
								else if (ComptApplication.getInstance()
										.getIStaticMethodCallback()
										.getInstallingHashSet()
										.contains(info.appid)) {
									appBean.setDownLoadType(8);
									appBean.setTempprogressdata(info
											.getProgress());
								} else {
									appBean.setDownLoadType(info
											.getDownloadstate());
									appBean.setTempprogressdata(info
											.getProgress());
								}
								// Stops at the first usable record for this app. Any later records
								// with the same id are ignored.
								break;
							}
						}
					}
				}
			}
		}
		
		return nDownloadCount;
	}
}
