/*
 * Finds installed non-system apps, other than the host app, that have not run for more than seven
 * days, measures their storage, and reports progress and a summary through ExamManager. scan
 * copies shared state out of examManager, builds the candidate map with getAppNoUsedInDays, and
 * that method creates a PackageSizeObserver. The observer queries package sizes one at a time
 * through a reflected PackageManager method, and each completion callback adds the sizes and
 * starts the next query. scan waits on this object's monitor until the observer notifies, a stop
 * is requested or progress stalls. It then sends a finish or stop message with the app count, the
 * total size and a percentage of ROM.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.RemoteException;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.IAppStat;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager.ExamInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoUseAppScanTask implements IScanTask {

    private List<PackageInfo> mPkgList = null;
    private PackageManager mPM = null;
    private ExamResultBean examBean;
    /**
     * Threshold in whole days since an app's last run. It is also the minimum time that must have
     * passed since run_stat_start_time before any app qualifies.
     */
    private static final int NO_DAY_USE = 7;
    /**
     * Assigned only when getAppNoUsedInDays finds candidates; the observer's constructor starts
     * the size queries at once.
     */
    private PackageSizeObserver noUsedAppOb = null;
    private TaskCtrlImpl mTaskCtrl;
    private ExamManager examManager;
	/**
	 * Must be called before scan, which dereferences examManager on its first lines.
	 */
	public void setExamManager(ExamManager examManager) {
		this.examManager = examManager;
	}

	@Override
	public boolean scan(TaskCtrlImpl taskCtrl) {
		// Elapsed milliseconds from here to the end of scan are stored in no_use_app_time.
		long scanTime = System.currentTimeMillis();
		examBean     = examManager.examBean;
		mPM          = examManager.pm;
		mPkgList     = examManager.mPkgList;
		mTaskCtrl    = taskCtrl;
		
		ExamInfo examInfo = new ExamInfo();
        examInfo.examName = ExamInfo.EXAM_NO_USE_APP;
        examInfo.examStatus = ExamInfo.EXAM_START;
        examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
        examManager.addExamInfos(examInfo);
		
		examBean.noUsedApps = getAppNoUsedInDays(NO_DAY_USE);
		
		// A null map means there was no stat history or too little of it, so the size wait is
		// skipped.
		if (examBean.noUsedApps != null && !examBean.noUsedApps.isEmpty()) {
            synchronized (this) {
                try {
                    // Waits in timed slices, rechecking stop, and gives up once a slice passes
                    // with no package completed.
                    int lastCount = -1;
                    while (noUsedAppOb.appCount < noUsedAppOb.pkgNames.size()
                            && !taskCtrl.checkStop() && noUsedAppOb.appCount != lastCount) {
                        lastCount = noUsedAppOb.appCount;
                        // startGetSize notifies this monitor once every package is counted or a
                        // stop is seen, so the wait ends before its 5000 ms slice. Queries may
                        // finish before this wait starts; the loop condition checks appCount
                        // first, so no notify is missed.
                        this.wait(5000);
                    }
                } catch (Exception ignored) {
                }
            }
        }
		
		ExamInfo examInfo2 = new ExamInfo();
        examInfo2.examName = ExamInfo.EXAM_NO_USE_APP;
        examInfo2.examScore = examManager.getExamScore(ExamInfo.EXAM_NO_USE_APP);
        // The status is STOP whenever a stop was requested, even if every size had already
        // arrived.
        if (taskCtrl.checkStop())
            examInfo2.examStatus = ExamInfo.EXAM_STOP;
        else
            examInfo2.examStatus = ExamInfo.EXAM_FINISH;
        examInfo2.autoClaen = false;
        // The total covers the same ListAppBean objects the observer added sizes to, because the
        // observer's map copy shares its values with noUsedApps.
        examBean.noUsedAppsSize = com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager.getAppTotalSize(examBean.noUsedApps);
        // examData holds the count, the total size and a percentage of romSize plus one. For
        // example, size 50 with romSize 1000 gives 50*100/1000 + 1 = 6. With romSize 0 the
        // percentage is "0".
        examInfo2.examData = new String[] { examBean.noUsedApps == null ? "0"
                : String.valueOf(examBean.noUsedApps.size()),
                String.valueOf(examBean.noUsedAppsSize),
                String.valueOf(examManager.romSize > 0 ? examBean.noUsedAppsSize * 100 / examManager.romSize + 1
                        : 0) };
        examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo2);
        examManager.addExamInfos(examInfo2);
        
        scanTime = System.currentTimeMillis() - scanTime;
        examBean.no_use_app_time = (int) scanTime;
		
		return true;
	}
    
    
	/**
	 * Binder callback that queries one package at a time. pkgNames fixes the query order, and
	 * appCount is both the number of completed packages and the index of the next package to
	 * query.
	 */
	class PackageSizeObserver extends IPackageStatsObserver.Stub {
        private HashMap<String, ListAppBean> beans = null;
        /**
         * Volatile because the callback thread writes it while scan reads it in its wait loop.
         */
        private volatile int appCount = 0;
        private ArrayList<String> pkgNames = null;
        Method getPackageSizeInfo = null;

        PackageSizeObserver(HashMap<String, ListAppBean> beans_new) {
            super();
            // With no candidates, beans and pkgNames stay null, no query starts, and every
            // callback is ignored.
            if (beans_new == null || beans_new.isEmpty())
                return;
            // Copied so that the removals in the callback leave examBean.noUsedApps intact.
            beans = new HashMap<String, ListAppBean>(beans_new);
            pkgNames = new ArrayList<String>(beans_new.keySet());
            try {
                // If this lookup fails, getPackageSizeInfo stays null and each invoke throws.
                // startGetSize catches that and skips every package without sizes.
                getPackageSizeInfo = mPM.getClass().getMethod("getPackageSizeInfo", String.class,
                        IPackageStatsObserver.class);
            } catch (Exception e) {
            }

            // Starts the chain with pkgNames.get(0).
            startGetSize();

        }

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
                throws RemoteException {

            // Callbacks for unknown or already-handled packages are dropped, because handled ones
            // are removed at the end, so a repeated result is never counted twice.
            if (beans == null || pStats == null || pStats.packageName == null)
                return;

            ListAppBean appBean = beans.get(pStats.packageName);
            if (appBean != null) {
                appCount++;
                long apkSize = pStats.codeSize;

                // When codeSize is 0, dataSize stands in as the apk size.
                if (pStats.codeSize == 0) {
                    apkSize = pStats.dataSize;
                }

                // Sizes add to whatever getAppNoUsedInDays already set, such as the obb size.
                appBean.setSize(appBean.getSizeInt() + apkSize);

                if (Build.VERSION.SDK_INT >= 11) {
                    // 新版SDK才有的字段，通过反射读取
                    long sdSize = 0;
                    try {
                        // If either field is missing, sdSize keeps what was read before the
                        // exception, either 0 or the external cache size.
                        Field field = PackageStats.class.getField("externalCacheSize");
                        sdSize = field.getLong(pStats);
                        field = PackageStats.class.getField("externalDataSize");
                        sdSize += field.getLong(pStats);
                    } catch (Exception e) {
                    }
                    appBean.setSize(appBean.getSizeInt() + sdSize);
                }
                appBean.setSize(appBean.getSizeInt() + pStats.cacheSize + pStats.dataSize);
                beans.remove(pStats.packageName);

                // The next query starts only after this completion, which keeps the queries
                // sequential.
                startGetSize();
            }
        }

        private void startGetSize() {

            // End condition: nothing to query, every package counted, or a stop was requested; the
            // notify wakes scan.
            if (pkgNames == null || pkgNames.isEmpty() || appCount >= pkgNames.size()
                    || mTaskCtrl.checkStop()) {
                try {
                    synchronized (NoUseAppScanTask.this) {
                        NoUseAppScanTask.this.notify();
                    }
                } catch (Exception e) {
                }
                return;
            }

            // After two completions, appCount is 2, so this queries pkgNames.get(2).
            String old = pkgNames.get(appCount);
            try {
                getPackageSizeInfo.invoke(mPM, old, this);
                ListAppBean bean = beans.get(old);
                String scanName = null;
                // If the bean has already been removed by its callback, no progress message is
                // sent for it.
                if (bean != null)
                    scanName = bean.getName();
                if (scanName != null) {
                    ExamInfo info = new ExamInfo();
                    info.examName = ExamInfo.EXAM_NO_USE_APP;
                    info.examStatus = ExamInfo.EXAM_RUNNING;

                    info.contentDes = examManager.resUtil.getString("scanning_runapp", scanName);

                    examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, info);
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                }
            } catch (Exception e) {
                // From SDK 26 the size query is refused: the package is passed with no sizes.
                appCount++;
                // A run of failing packages nests one call per package until the end condition
                // notifies scan.
                startGetSize();
            }

        }
    };


    /**
     * Returns a map from package name to bean. It is null when days <= 0 or the stat history is
     * too short. It is only partly filled, with no size queries started, when a stop is seen
     * mid-loop.
     */
    private HashMap<String, ListAppBean> getAppNoUsedInDays(int days) {

        System.currentTimeMillis();

        if (days <= 0)
            return null;

        long runStartTime = SharePrefs.getLong("run_stat_start_time");
        long diffValue = System.currentTimeMillis() - runStartTime;

        // With days 7 the bound is 7*24*3600*1000 = 604,800,000 ms, which fits in an int. A start
        // time 3 days old, or one in the future, yields null.
        if (runStartTime == 0 || diffValue < 0 || diffValue < days * 1000 * 60 * 60 * 24)
            return null;

        HashMap<String, ListAppBean> beans = new HashMap<String, ListAppBean>();
        ListAppBean appInfo;
        IAppStat appStat = null;
        HashMap<String, IAppStat> beanHashMap = null;

        Object tempreturn = ComptApplication.getInstance().handleSQL(
                "AppRunStatAdapter.QUERY_APPSTAT_ORDER_BY_RUN_TIMES",
                null, (short) 5, "TABLE_NAME_APPRUN");

        // Any other result leaves beanHashMap null, and then every non-system app counts as
        // unused.
        if (tempreturn instanceof HashMap<?, ?>) {
            beanHashMap = (HashMap<String, IAppStat>) tempreturn;
        }

        long nowTime = System.currentTimeMillis();
        long oneDayLong = 86400000;

        for (PackageInfo packInfo : mPkgList) {
            if (mTaskCtrl.checkStop()) {
                return beans;
            }
            if (packInfo == null)
                continue;

            // Bit 1 of ApplicationInfo.flags is FLAG_SYSTEM.
            boolean isSystemApp = (1 == (packInfo.applicationInfo.flags & 1));

            if (isSystemApp)
                continue;

            if (packInfo.packageName != null
                    && packInfo.packageName.equals(examManager.mContext.getPackageName()))
                continue; // 属于我们的package，则直接略过。

            appStat = null;

            if (beanHashMap != null) {
                appStat = beanHashMap.get(packInfo.packageName);
            }

            // Apps without a stat record are kept as unused; a record with rundate < 1 excludes
            // the app.
            if (appStat != null) {
                long rundate = appStat.getRunDate();
                if (rundate < 1)
                    continue;

                // Long division already truncates to whole days. A last run 8.5 days ago gives 8 >
                // 7 and is kept; exactly 7 days gives 7 and is skipped.
                int v = (int) Math.floor((nowTime - rundate) / oneDayLong);

                if (v <= days)
                    continue;
            }

            appInfo = new ListAppBean();
            appInfo.setVersioncode(packInfo.versionCode);
            appInfo.setPkname(packInfo.packageName);
            appInfo.setVersion(packInfo.versionName);
            // Non-breaking spaces are stripped from the label.
            appInfo.setName(packInfo.applicationInfo.loadLabel(mPM).toString().replace("\u00a0", ""));

            // Below API 11 the data size is read here, because the observer adds external sizes
            // only from API 11.
            if (Build.VERSION.SDK_INT < 11) {
                long dataSize = Commons.getPkgAndroidDataSize(packInfo.packageName);
                appInfo.setSize(dataSize);
            }
            long obbSize = Commons.getObbAndroidDataSize(packInfo.packageName);
            appInfo.setSize(appInfo.getSizeInt() + obbSize);

            // The apk file's last-modified time is used as the download time.
            appInfo.setDownloadTime(new File(packInfo.applicationInfo.sourceDir).lastModified());

            beans.put(packInfo.packageName, appInfo);
        }
        // The observer starts querying inside its constructor, so sizes may arrive before scan
        // begins waiting.
        if (!beans.isEmpty()) {
            noUsedAppOb = new PackageSizeObserver(beans);
        }
        return beans;
    }
}
