/*
 * Counts the running app processes that a memory clean could stop and reports how much memory they
 * hold, with the progress messages sent through ExamManager. scan() copies shared state from the
 * ExamManager set by setExamManager, then sends a start message and calls examMem(). examMem()
 * reloads the ini filter file and walks the running processes, dropping each one that a chain of
 * protection and filter checks rejects. For each process that is kept, it adds the memory of its
 * pid and a ProcessModel to the shared ExamResultBean. scan() then turns that total into a
 * percentage of total memory and sends a finish or stop message.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.ComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IStaticMethodCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ExamResultBean;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.ProcessModel;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.IniResolver;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取手机内存占有情况，返回有可清理内存大小 .
 */
public class ProcessScanTask implements IScanTask {

    /**
     * Stop flag for the current scan, assigned at the start of scan() and polled by examMem()
     * between processes.
     */
    private TaskCtrlImpl mTaskCtrl;
    /**
     * Filter levels returned by processFilterPolicy; examMem() counts a process only when that
     * method returns TASK_USER_IGNORE_LEVEL1.
     */
    public static final int TASK_IGNORE_LEVEL0 = 10000;
    public static final int TASK_DEFAULT_IGNORE_LEVEL1 = 10001;
    public static final int TASK_DEFAULT_IGNORE_LEVEL2 = 10002;
    public static final int TASK_DEFAULT_IGNORE_LEVEL3 = 10003;

    /**
     * 允许清理<br/>
     * 白名单
     */
    public static final int TASK_USER_IGNORE_LEVEL1 = 11001;
    /**
     * 不允许清理<br/>
     * 黑名单
     */
    public static final int TASK_USER_IGNORE_LEVEL2 = 11002;
    
    private static final String tag = "ProcessScanTask";

    /**
     * Substrings matched against a system app's sharedUserId; any match marks the process as
     * protected.
     */
    public static final String[] UID_PROCESS_FILTERS = {
        "uid.system",
        "uid.shared",
        "uid.phone",

        "android.media",
        "com.motorola.blur",
        "android.uid.sec.activitywidget"

    };

    /**
     * Substrings matched against a system app's process name, so that "com.example:push" is
     * protected because it contains ":push".
     */
    public static final String[] PROC_NAME_PROCESS_FILTERS = {
        ":service",
        ":remote",
        ":push",
        ":FriendService",
        ":BackgroundFriendService",
        ":LocationFriendService",
        ":provider"
    };

    /**
     * Reloaded from examManager each time scan() runs.
     */
    private PackageManager mPM = null;
    private ActivityManager mActivityMgr;
    /**
     * Holds the rules read from clearprocess.filter; initClearProcessList fills it and
     * processFilterPolicy looks up the "process" section by package name.
     */
    private IniResolver mInifilterFile = new IniResolver();

    private ExamManager examManager;

    /**
     * Same result object as examManager.examBean, so the counts added here are visible through the
     * manager.
     */
    private ExamResultBean examBean;

    /**
     * Must be called before scan(), which reads the context, package manager, result bean and
     * total memory from this manager.
     */
    public void setExamManager(ExamManager examManager) {
        this.examManager = examManager;
    }

    /**
     * Always returns true; a stop request is reported only through the EXAM_STOP status of the
     * final message.
     */
    @Override
    public boolean scan(TaskCtrlImpl mTaskCtrl) {

        long t = System.currentTimeMillis();
        examBean = examManager.examBean;

        mPM = examManager.pm;
        this.mTaskCtrl = mTaskCtrl;
        try {
            // The installed package list is stored on the manager for others to read, and becomes
            // null if the query throws.
            examManager.mPkgList = mPM.getInstalledPackages(0);
        } catch (Exception e) {
            examManager.mPkgList = null;
        }
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        mActivityMgr = (ActivityManager) examManager.mContext.getSystemService("activity");

        ExamManager.ExamInfo examInfo = new ExamManager.ExamInfo();

        examInfo.examName = ExamManager.ExamInfo.EXAM_MEM;
        examInfo.examStatus = ExamManager.ExamInfo.EXAM_START;

        examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);
        examManager.addExamInfos(examInfo);

        examMem();

        int per = 0;
        if (examManager.mTotalMemory > 0) {
            // Integer percentage of total memory that could be freed, e.g. releaseMem 30 against
            // mTotalMemory 1000 gives 3000 / 1000 = 3.
            per = (int) (examBean.releaseMem * 100 / examManager.mTotalMemory);
            // A nonzero release that rounds down to 0, e.g. 5 of 1000 giving 500 / 1000 = 0, is
            // shown as 1 so that a saving never reads as zero.
            if (examBean.releaseMem > 0 && per < 1) {
                per = 1;
            }
        }
        ExamManager.ExamInfo examInfo1 = new ExamManager.ExamInfo();
        examInfo1.examName = ExamManager.ExamInfo.EXAM_MEM;
        examInfo1.examScore = examManager.getExamScore(ExamManager.ExamInfo.EXAM_MEM);

        examInfo1.autoClaen = false;
        // The final status says whether the loop in examMem() was interrupted, while the counts
        // gathered up to that point are still sent.
        if (mTaskCtrl.checkStop()) {
            examInfo1.examStatus = ExamManager.ExamInfo.EXAM_STOP;
        } else {
            examInfo1.examStatus = ExamManager.ExamInfo.EXAM_FINISH;
        }

        // Payload order the receiver reads: process count, releasable memory, then percentage.
        examInfo1.examData = new String[]{
                String.valueOf(examBean.processNum),
                String.valueOf(examBean.releaseMem),
                String.valueOf(per)//几分之
        };
        examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo1);
        examManager.addExamInfos(examInfo1);

        // Elapsed wall time in milliseconds, stored in the bean as an int.
        t = System.currentTimeMillis() - t;
        examManager.examBean.process_time = (int) t;
        return true;
    }

    /**
     * Adds to processNum, releaseMem and processModels on the shared bean without resetting them
     * first, so the totals start from whatever the bean already holds.
     */
    private void examMem() {

        ExamManager.ExamInfo examInfo = new ExamManager.ExamInfo();
        examInfo.examName = ExamManager.ExamInfo.EXAM_MEM;
        examInfo.examStatus = ExamManager.ExamInfo.EXAM_RUNNING;
        examInfo.contentDes = examManager.resUtil.getString("scanning_process");
        examManager.sendExamMsg(ExamManager.EXAM_PROGRESS_WHAT, examInfo);

        // A stop requested before the scan begins skips even loading the filter file.
        if (mTaskCtrl.checkStop()) {
            return;
        }
        initClearProcessList();
        // Without an ActivityManager nothing is counted and the totals stay as they were.
        if (mActivityMgr != null) {
            final List<RunningAppProcessInfo> processList = mActivityMgr.getRunningAppProcesses();
            List<String> pkgNames = new ArrayList<String>();
            final int processCount = processList.size();
            String myPkgName = examManager.mContext.getPackageName();
            RunningAppProcessInfo item = null;
            for (int index = 0; index < processCount; ++index) {

                // Checked before each process, so a stop keeps the totals of the processes already
                // counted.
                if (mTaskCtrl.checkStop()) {
                    break;
                }

                item = processList.get(index);
                if (item == null) {
                    continue;
                }
                String[] pkgs = item.pkgList;
                // Only the first package of a process is used for the checks below.
                if (pkgs.length > 0) {
                    String packageName = pkgs[0];
                    if (packageName != null) {
                        // The scanning app never counts itself.
                        if (packageName.equalsIgnoreCase(myPkgName)) {
                            continue;
                        }
                        IStaticMethodCallback mIStaticMethodCallback = ComptApplication.getInstance()
                            .getIStaticMethodCallback();
                        if (null != mIStaticMethodCallback) {
                            String tabFilterPkgName = mIStaticMethodCallback.getMainTabFilterPkName();
                            if (packageName.equals(tabFilterPkgName)) {
                                continue;
                            }
                        }
                        // Any package whose name contains "clock" or "weather", in any case, is
                        // skipped, e.g. "com.example.WeatherApp".
                        if (packageName.toLowerCase().contains("clock")
                            || packageName.toLowerCase().contains("weather")) {
                            continue;
                        }

                        // A lookup failure leaves packageInfo null, and the process is then
                        // skipped silently.
                        PackageInfo packageInfo = null;
                        try {
                            packageInfo = mPM.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                        } catch (Exception e) {
                        }

                        if (packageInfo != null) {
                            ApplicationInfo appInfo = packageInfo.applicationInfo;
                            if (appInfo != null) {
                                if (isProtectedProc(item, packageInfo)) {
                                    continue;
                                }

                                // FLAG_SYSTEM is bit 1, so the masked value is 0 or 1; a
                                // foreground process of a non-system app is skipped, while a
                                // system one was already caught by isProtectedProc.
                                if (item.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                    && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 1)) {
                                    continue;
                                }

                                int lastFilterPolicy = processFilterPolicy(item, packageInfo);
                                // processFilterPolicy returns only 0, LEVEL3, DEFAULT_LEVEL2 or
                                // USER_LEVEL1, so in effect only TASK_USER_IGNORE_LEVEL1 passes.
                                if (0 == lastFilterPolicy
                                    || TASK_DEFAULT_IGNORE_LEVEL3 == lastFilterPolicy
                                    || TASK_USER_IGNORE_LEVEL2 == lastFilterPolicy
                                    || TASK_DEFAULT_IGNORE_LEVEL2 == lastFilterPolicy) {
                                    continue;
                                }

                                // Every package of a counted process is recorded below, so a later
                                // process whose first package already appears, for example a
                                // second process of the same app, is skipped and its memory is not
                                // added.
                                if (pkgNames.contains(packageName)) {
                                    continue;
                                }

                                for (String pkgName : item.pkgList) {
                                    pkgNames.add(pkgName);
                                }

                                // Adds the memory of this pid in the units getProcessMemory
                                // returns; a failed reading adds 0 but the process is still
                                // counted.
                                examBean.releaseMem += getProcessMemory(item.pid);
                                examBean.processNum++;

                                ProcessModel model = new ProcessModel();
                                model.setPkgName(packageName);
                                if (examBean.processModels == null) {
                                    examBean.processModels = new ArrayList<ProcessModel>();
                                }
                                examBean.processModels.add(model);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据pid参数获取进程pid的内存信息
     */
    private long getProcessMemory(int pid) {
        //进程内存
        long memoryInfo = 0;

        // getProcessMemoryInfo takes an array of pids, and here it is given just this one.
        int pids[] = {pid};
        try {

            Method mMtdAMGetProcessMemoryInfo = null;
            try {
                // The method is found by reflection; if it is absent, dbi stays null and the
                // result is 0.
                mMtdAMGetProcessMemoryInfo = mActivityMgr.getClass().getMethod("getProcessMemoryInfo", int[].class);
            } catch (NoSuchMethodException e) {
            }

            Debug.MemoryInfo[] dbi = null;
            if (mMtdAMGetProcessMemoryInfo != null) {
                // The int[] is wrapped in an Object[] so that invoke receives it as the single
                // argument.
                dbi = (Debug.MemoryInfo[]) mMtdAMGetProcessMemoryInfo.invoke(mActivityMgr, new Object[]{pids});
            }

            if (dbi != null && dbi.length > 0) {
                for (int i = 0; i < dbi.length; i++) {
                    // Sums the value ProcessInfoHelper.getTotalPssMethod gives for each entry,
                    // times 1024.
                    memoryInfo += ProcessInfoHelper.getTotalPssMethod(dbi[i]) * 1024;
                }
            }
        } catch (Exception ex) {
            // Any reflection or invocation failure makes the reading 0, not an error.
            memoryInfo = 0;
        }
        return memoryInfo;
    }

    /**
     * 判断进程是否是保护进程，保护进程不做任何处理
    * @return 是否保护进程
    */
    private boolean isProtectedProc(RunningAppProcessInfo processInfo, PackageInfo packInfo) {
        // Null input counts as not protected, so callers decide what to do with missing data.
        if (processInfo == null || packInfo == null) {
            return false;
        }

        ApplicationInfo appInfo = packInfo.applicationInfo;
        if (appInfo != null) {
            // A system app that is at least perceptible is protected; importance values are lower
            // when more important, so foreground (100) and perceptible (130) both pass.
            if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)
                && processInfo.importance <= RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE) {
                return true;
            }

            // The sharedUserId and process-name lists below apply only to system apps.
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                if (!TextUtils.isEmpty(packInfo.sharedUserId)) {
                    for (String uidFilter : UID_PROCESS_FILTERS) {
                        if (packInfo.sharedUserId.contains(uidFilter)) {
                            return true;
                        }
                    }
                }

                if (!TextUtils.isEmpty(processInfo.processName)) {
                    for (String procFilter : PROC_NAME_PROCESS_FILTERS) {
                        if (processInfo.processName.contains(procFilter)) {
                            return true;
                        }
                    }
                }
            }

            // A package named "system", matched in any case, is always protected, whatever its
            // flags.
            if (appInfo.packageName.equalsIgnoreCase("system")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断当前进程是否需要过滤
    * @return 过滤级别，参数无效时返回0
    */
    private int processFilterPolicy(RunningAppProcessInfo processInfo, PackageInfo packInfo) {

        // 0 means invalid input, and examMem() skips that value.
        if (processInfo == null || packInfo == null) {
            return 0;
        }

        ApplicationInfo appInfo = packInfo.applicationInfo;
        if (appInfo != null) {
            // 判断是否是保护进程
            if (isProtectedProc(processInfo, packInfo)) {
                return TASK_DEFAULT_IGNORE_LEVEL3;
            }

            // The launcher and input-method lists are rebuilt from PackageManager queries on every
            // call, that is, once for each running process that reaches this check.
            LauncherProcFilter mLauncherFilter = new LauncherProcFilter(examManager.mContext);
            String pkgName = appInfo.packageName;
            if (mLauncherFilter.IsLauncherPkg(pkgName)) {
                return TASK_DEFAULT_IGNORE_LEVEL3;
            }
            //过滤壁纸和输入法
            if (pkgName.equals(Commons.getPackageNameOfCurrentLiveWallpaper(ComptApplication.mContext
                .getApplicationContext()))) {
                // The package of the current live wallpaper, looked up through Commons with the
                // application context, is kept.
                return TASK_DEFAULT_IGNORE_LEVEL3;
            }

            InputProcFilter mInputerFilter = new InputProcFilter(examManager.mContext);
            if (mInputerFilter.IsInputerPkg(pkgName)) {
                return TASK_DEFAULT_IGNORE_LEVEL3;
            }

            // Packages starting with this theme prefix are kept.
            if (!TextUtils.isEmpty(pkgName) && pkgName.startsWith("com.gau.go.touchhelperex.theme")) {
                return TASK_DEFAULT_IGNORE_LEVEL3;
            }

            // Rules from clearprocess.filter: "2" maps to LEVEL3 and "1" maps to DEFAULT_LEVEL2,
            // compared without case; any other value, or no entry, falls through.
            String strFlag = mInifilterFile.getValue("process", pkgName);
            if (!TextUtils.isEmpty(strFlag)) {
                if (strFlag.equalsIgnoreCase("2")) {
                    return TASK_DEFAULT_IGNORE_LEVEL3;
                } else if (strFlag.equalsIgnoreCase("1")) {
                    return TASK_DEFAULT_IGNORE_LEVEL2;
                }
            }

            // Every package that passes all the checks above gets this level, the only one
            // examMem() counts.
            return TASK_USER_IGNORE_LEVEL1;

        }

        // Reached when packInfo has no applicationInfo.
        return 0;
    }

    /**
     * Loads <files dir>/exam/clearprocess.filter as UTF-8 into mInifilterFile on each examMem()
     * call; a missing or unreadable file is ignored and the lookups run on whatever the resolver
     * then holds.
     */
    private void initClearProcessList() {
        InputStream verIStream = null;
        InputStreamReader verReader = null;
        try {
            File verIniFile = new File(examManager.mContext.getFilesDir(), "exam/clearprocess.filter");
            verIStream = new FileInputStream(verIniFile);
            verReader = new InputStreamReader(verIStream, "utf-8");
            if (!mInifilterFile.load(verReader)) {
            }
        } catch (IOException e) {
        } finally {
            // Both the reader and the stream are closed when they were opened, and errors while
            // closing are ignored.
            try {
                if (verReader != null)
                    verReader.close();
                if (verIStream != null)
                    verIStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Collects the packages of every service that answers the "android.view.InputMethod" action,
     * which is how input methods are found.
     */
    public static class InputProcFilter {
        private List<String> mInputerArray = new ArrayList(); // 输入法列表

        public InputProcFilter(Context context) {
            PackageManager pm = context.getPackageManager();
            Intent intentService = new Intent();
            intentService.setAction("android.view.InputMethod");

            List<ResolveInfo> arrServices = pm.queryIntentServices(intentService,
                PackageManager.GET_SERVICES);
            // With no matching services the list stays empty, so IsInputerPkg returns false for
            // every package.
            if ((arrServices == null) || (arrServices.size() <= 0)) {
                return;
            }

            for (ResolveInfo resInfo : arrServices) {
                if ((resInfo.serviceInfo == null)
                    || (TextUtils.isEmpty(resInfo.serviceInfo.packageName))) {
                    continue;
                }
                mInputerArray.add(resInfo.serviceInfo.packageName);
            }
        }

        /**
         * Exact, case-sensitive match against the collected package names.
         */
        public boolean IsInputerPkg(String PkgName) {
            return mInputerArray.contains(PkgName);
        }
    }

    /**
     * Collects the packages of activities that handle ACTION_MAIN with CATEGORY_HOME, that is,
     * home-screen apps.
     */
    public static class LauncherProcFilter {
        private List<String> mLauncherArray = new ArrayList(); // Launcher列表

        /**
         * Entries with no activity info or an empty package name are skipped, and an empty query
         * result leaves the list empty.
         */
        public LauncherProcFilter(Context context) {
            PackageManager pm = context.getPackageManager();
            Intent intentMain = new Intent(Intent.ACTION_MAIN);
            intentMain.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> arrActivities = pm
                .queryIntentActivities(intentMain, 0);

            if ((arrActivities == null) || (arrActivities.size() <= 0)) {
                return;
            }

            for (ResolveInfo resInfo : arrActivities) {
                if ((resInfo.activityInfo == null)
                    || (TextUtils.isEmpty(resInfo.activityInfo.packageName))) {
                    continue;
                }
                mLauncherArray.add(resInfo.activityInfo.packageName);
            }
        }

        /**
         * Exact, case-sensitive match; duplicate entries in the list do not change the result.
         */
        public boolean IsLauncherPkg(String PkgName) {
            return mLauncherArray.contains(PkgName);
        }
    }
}
