/*
 * Builds the list of user-installed apps for the storage exam when free space is low, then fills
 * in each app's size through the package manager's size query. scan takes the package manager,
 * package list and result bean from the ExamManager, and getInstallAppList creates one ListAppBean
 * per package. That method then starts a PackageSizeObserver, which asks for one package's stats
 * at a time and sends each next request from the completion callback. The scanning thread waits on
 * this task's monitor until the observer notifies it, then reports the app count, total size and
 * used-storage percentage.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.StorageInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppListScanTask implements IScanTask {
	private ExamManager examManager;
	private ExamResultBean examBean;
	private List<PackageInfo> mPkgList = null;
	/**
	 * Set in scan before getInstallAppList runs; the observer reads it for the reflective lookup
	 * and for each invoke, so it must be set by then.
	 */
	private PackageManager mPM = null;
	private PackageSizeObserver installPackageOb;

	public void setExamManager(ExamManager examManager) {
		this.examManager = examManager;
	}

	/**
	 * Walks pkgNames in order with one request outstanding; appCount is both the index of the next
	 * package and the number finished, and the waiting scan thread reads it, hence volatile.
	 */
	class PackageSizeObserver extends IPackageStatsObserver.Stub {
		private HashMap<String, ListAppBean> beans = null;
		private volatile int appCount = 0;
		private ArrayList<String> pkgNames = null;
		Method getPackageSizeInfo = null;

		@SuppressWarnings("unchecked")
		PackageSizeObserver(HashMap<String, ListAppBean> beans) {
			if (beans == null || beans.isEmpty()) {
				return;
			}
			// 拷贝一份数据出来
			this.beans = new HashMap<String, ListAppBean>(beans);
			// The copied map holds the same ListAppBean objects as the caller's map, so size
			// updates here show in examBean.appList, while removals only touch the copy; pkgNames
			// fixes the query order from the key set.
			pkgNames = new ArrayList<String>(beans.keySet());
			// If the lookup fails, getPackageSizeInfo stays null, so every invoke throws and is
			// handled as a refused query.
			try {
				getPackageSizeInfo = mPM.getClass().getMethod(
						"getPackageSizeInfo",
						new Class[] { String.class, IPackageStatsObserver.class });
			} catch (Exception e) {
			}

			// The first request is sent from the constructor, so building the observer starts the
			// size scan.
			startGetSize();
		}

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean arg1) throws RemoteException {
			if (beans == null || pStats == null || pStats.packageName == null) {
				return;
			}

			// Callbacks for packages not in the copy, or already removed, return without counting,
			// so a repeated callback cannot advance appCount twice.
			ListAppBean appBean = beans.get(pStats.packageName);
			if (appBean == null) {
				return;
			}

			appCount += 1;
			// Example: codeSize 100, external cache 1, external data 2, cacheSize 5 and dataSize
			// 20 add 100 + 3 + 25 = 128 to the size already set from OBB data.
			long apkSize = pStats.codeSize;
			if (pStats.codeSize == 0) {
				apkSize = pStats.dataSize;
			}
			appBean.setSize(appBean.getSizeInt() + apkSize);
			if(android.os.Build.VERSION.SDK_INT >= 11){
				long dataSize = 0;
				try {
					// Read by reflection; if either lookup fails, the external part keeps what was
					// read before the failure.
					Field getExternalCacheSizeField = PackageStats.class.getField("externalCacheSize");
					dataSize = getExternalCacheSizeField.getLong(pStats);
					Field getExternalDataSizeField = PackageStats.class.getField("externalDataSize");
					dataSize+= getExternalDataSizeField.getLong(pStats);
				} catch (Exception e) {
				}
				appBean.setSize(appBean.getSizeInt() + dataSize);
			}
			appBean.setSize(appBean.getSizeInt() + pStats.cacheSize + pStats.dataSize);
			// Removing the package and requesting the next one from this callback keeps only one
			// query in flight.
			beans.remove(pStats.packageName);
			startGetSize();
		}

		private void startGetSize() {
			// Done or stopped: wake the thread waiting in scan, which requires holding the task's
			// monitor to call notify.
			if (pkgNames == null || pkgNames.isEmpty() || appCount >= pkgNames.size()
					|| mTaskCtrl.checkStop()) {
				try {
					synchronized (AppListScanTask.this) {
						AppListScanTask.this.notify();
					}
				} catch (Exception e1) {
				}
				return;
			}

			 // Since appCount doubles as the index, it advances only after a callback or a refused
			 // query.
			 String packageName = pkgNames.get(appCount);
			 try
			 {
			 getPackageSizeInfo.invoke(mPM, packageName, this);
			 }
			 catch (Exception e)
			 {
			 // From SDK 26 the size query is refused: the package is passed with no sizes.
			 appCount++;
			 // Each refused package recurses once more, so a run of refusals deepens the stack by
			 // one frame per package.
			 startGetSize();
			 return;
			 }
			 try {
				Thread.sleep(1);
			} catch (InterruptedException e1) {
			}
		}
	}

	private TaskCtrlImpl mTaskCtrl;

	@Override
	public boolean scan(TaskCtrlImpl taskCtrl) {
		long startTime = System.currentTimeMillis();

		// 设置考试数据
		examBean = examManager.examBean;
		mPM = examManager.pm;
		mPkgList = examManager.mPkgList;
		mTaskCtrl = taskCtrl;
		StorageInfo storageInfo = Commons.getDeviceStorageInfo();
		// Example: 1 of 20 units free gives 5, which is later reported as 95% used.
		int freePercent = storageInfo == null ? 0 : (int) (storageInfo.freeSize * 100 / storageInfo.allSize);
		// The exam runs only when free bytes are at or under the fixed limit and at most 15% is
		// free; otherwise the score gets 15 points, capped at 100.
		if (storageInfo != null && storageInfo.freeSize <= 0x32000000L && freePercent <= 15) {
			ExamManager.ExamInfo mExamInfo1 = new ExamManager.ExamInfo();
			mExamInfo1.examName = ExamManager.ExamInfo.EXAM_APP_LIST;
			mExamInfo1.examStatus = ExamManager.ExamInfo.EXAM_START;
			examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, mExamInfo1);
			examManager.addExamInfos(mExamInfo1);
			// Building the list also starts the observer, so size queries may already be running
			// before the wait below.
			examBean.appList = getInstallAppList();

			if (examBean.appList != null && !examBean.appList.isEmpty()) {
				try {
					synchronized (this) {
						// Blocks until the observer notifies after the last package, in timed
						// slices rechecking stop, and gives up once a slice passes with no package
						// completed. The observer can finish before this wait begins.
						int lastCount = -1;
						while (installPackageOb.appCount < installPackageOb.pkgNames.size()
								&& !mTaskCtrl.checkStop() && installPackageOb.appCount != lastCount) {
							lastCount = installPackageOb.appCount;
							this.wait(5000);
						}
					}
				} catch (Exception e) {
				}
			}
			// 考试完成
			ExamManager.ExamInfo mExamInfo = new ExamManager.ExamInfo();
			mExamInfo.examName = ExamManager.ExamInfo.EXAM_APP_LIST;
			mExamInfo.examScore = examManager.getExamScore(ExamManager.ExamInfo.EXAM_APP_LIST);
			if (taskCtrl.checkStop()) {
				mExamInfo.examStatus = ExamManager.ExamInfo.EXAM_STOP;
			} else {
				mExamInfo.examStatus = ExamManager.ExamInfo.EXAM_FINISH;
			}
			mExamInfo.autoClaen = false;
			// Count of apps, their summed size, and the used-storage percentage.
			mExamInfo.examData = new String[] {
					"" + (examBean.appList == null ? "0" : examBean.appList.size()),
					"" + ExamManager.getAppTotalSize(examBean.appList),
					(100 - freePercent) + "%" };
			examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, mExamInfo);
			examManager.addExamInfos(mExamInfo);
		} else {
			examBean.examScore = examBean.examScore + 15;
			examBean.examScore = Math.min(100, examBean.examScore);
		}
		long endTime = System.currentTimeMillis();
		// Elapsed milliseconds are stored on both branches, including when the exam is skipped.
		examBean.app_list_time = (int) (endTime - startTime);

		return true;
	}

	// 读取手机安装应用信息
	private HashMap<String, ListAppBean> getInstallAppList() {
		if (mPkgList == null || mPkgList.isEmpty()) {
			return null;
		}
		PackageInfo packInfo;
		HashMap<String, ListAppBean> appList = new HashMap<String, ListAppBean>();
		for (int i = 0; i < mPkgList.size(); i++) {
			// A stop returns the partial map before the observer is created, so no sizes are
			// queried.
			if (mTaskCtrl.checkStop()) {
				return appList;
			}
			packInfo = mPkgList.get(i);

			if (null == packInfo)
				continue;

			// This flag test skips system packages; this app's own package is skipped next.
			boolean isSysApp = ((packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1);

			if (isSysApp)
				continue;
			if (packInfo.packageName != null
					&& packInfo.packageName.equals(examManager.mContext.getPackageName())) {
				continue;
			}

			ListAppBean appInfo = new ListAppBean();
			appInfo.setVersioncode(packInfo.versionCode);
			appInfo.setPkname(packInfo.packageName);
			appInfo.setVersion(packInfo.versionName);
			// Non-breaking spaces are stripped from the label.
			appInfo.setName(packInfo.applicationInfo.loadLabel(mPM).toString().replace("\u00a0", ""));
			// Before API 11 the size starts from the package's data directory; on later versions
			// the observer adds external sizes from PackageStats instead.
			if (android.os.Build.VERSION.SDK_INT < 11) {
				long dataSize = Commons.getPkgAndroidDataSize(packInfo.packageName);
				appInfo.setSize(dataSize);
			}
			long tmpAndroidSize = Commons.getObbAndroidDataSize(packInfo.packageName);
			appInfo.setSize(appInfo.getSizeInt() + tmpAndroidSize);

			// 读取文件的下载时间
			File tmpFile = new File(packInfo.applicationInfo.sourceDir);
			// The APK file's modification time is stored as the download time; lastModified gives
			// 0 when the file cannot be read.
			long downloadTime = tmpFile.lastModified();
			appInfo.setDownloadTime(downloadTime);

			appList.put(packInfo.packageName, appInfo);

			ExamManager.ExamInfo mExamInfo = new ExamManager.ExamInfo();
			mExamInfo.examName = ExamManager.ExamInfo.EXAM_APP_LIST;
			mExamInfo.examStatus = ExamManager.ExamInfo.EXAM_RUNNING;
			mExamInfo.contentDes = examManager.resUtil.getString("scanning_applist",
					appInfo.getName());

			examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, mExamInfo);
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
			}
		}
		// The observer is built only for a non-empty map, and its constructor sends the first size
		// query.
		if (!appList.isEmpty()) {
			installPackageOb = new PackageSizeObserver(appList);
		}
		return appList;
	}
}
