/*
 * Keeps two downloadable code components, dbcompt and appupgrade, up to date by swapping in newer
 * jars. A two-hour repeating alarm broadcast or a switch to network type 3 calls downloadCompt,
 * which is throttled by a stored timestamp and by the isLoading flag. It then runs a fixed chain:
 * ask the server for the dbcompt URL, download it to a _tmp.jar, vet it in checkJar from onResult,
 * then repeat the same steps for appupgrade. checkJar loads the temporary jar, reads its version
 * and minimum client version by reflection, and renames it over the live jar only when both checks
 * pass. After a swap, the manager that owns the component reloads it.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.Response.ResponseCode;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.JarUpdateRequest;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ClearMasterLoaderManage;
import com.drarivik.common.kinfoc.KInfocReporter;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态加载dbcompt、appupgrade组件. 1. 保存名称dbcompt.jar、appupgrade.jar
 * 2.当有新组件出来，先下载为*_tmp.jar，比较版本号，判断是否需要替换*.jar.
 */
public final class ComptDexLoad implements NetworkListener, JarCallback {

    /**
     * 7,200,000 ms, used both as the alarm interval and as the minimum gap between update cycles
     * in downloadCompt.
     */
    public static final long ALARM_PERIOD = 120 * 60 * 1000;// 查看compt更新周期2小时
    /**
     * Broadcast action that links the alarm's PendingIntent to AlarmComptUpdateReceiver, so both
     * must use this same string.
     */
    public static final String COMPT_LOAD_ACTION = "android.net.jinshan.compt_load_action";
    public static final String DBCOMPT_NAME = "dbcompt";
    public static final String DBCOMPT_NAME_TMP = "dbcompt_tmp";
    public static final String APPUPGRADE_NAME = "appupgrade";
    public static final String APPUPGRADE_NAME_TMP = "appupgrade_tmp";
    private BroadcastReceiver mReceiver;
    /**
     * Lazily created singleton; getInstance is synchronized so only one instance registers the
     * listener, the receiver and the alarm.
     */
    private static ComptDexLoad comptDexLoad;

    /**
     * Field initializers run before this body, so mContext already holds
     * DaemonApplication.applicationContext here; if that is still null, the instance is created
     * but never hooks into network changes or alarms.
     */
    private ComptDexLoad() {
        if (mContext != null) {
            ConnectionChangedReceiver.addListener(this);
            registComptLoadAction();
            initAlarm();
        }
    }

    public synchronized static ComptDexLoad getInstance() {
        if (null == comptDexLoad) {
            comptDexLoad = new ComptDexLoad();
        }
        return comptDexLoad;
    }

    private void registComptLoadAction() {
        try {
            // Keeps a second call from registering another receiver for the same action.
            if (mReceiver == null) {
                // 绑定广播接受者
                mReceiver = new AlarmComptUpdateReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ComptDexLoad.COMPT_LOAD_ACTION);
                if (mContext != null)
                    mContext.registerReceiver(mReceiver, filter);
            }
        } catch (Exception e) {
        }
    }

    private void unRegistComptLoadAction() {
        try {
            if (mReceiver != null && mContext != null)
                mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Undoes the listener and receiver registration made in the constructor; any exception from
     * unregistering is swallowed.
     */
    @Override
    protected final void finalize() throws Throwable {
        ConnectionChangedReceiver.removeListener(this);
        unRegistComptLoadAction();
    }

    private void initAlarm() {
        // 创建Action为COMPT_LOAD_ACTION的Intent
        Intent intent = new Intent();
        intent.setAction(COMPT_LOAD_ACTION);
        // 使用getBroadcast 创建一个将要发送广播PendingIntent
        try {
            // Request code 0 with no flags gives a PendingIntent equal to any earlier one for this
            // action, so each call replaces the previous alarm instead of adding one; calling this
            // from downloadCompt pushes the next trigger a full period past the latest cycle.
            PendingIntent sender = PendingIntent.getBroadcast(mContext,
                    0, intent, 0);
            AlarmManager am = ((AlarmManager) mContext
                    .getSystemService(Context.ALARM_SERVICE));
            // RTC does not wake the device, so a trigger that falls due during sleep is delivered
            // when the device next wakes.
            am.setRepeating(AlarmManager.RTC,
                    System.currentTimeMillis() + ALARM_PERIOD,
                    ALARM_PERIOD, sender);
        } catch (RuntimeException ex) {
        }
    }

    private Context mContext = DaemonApplication.applicationContext;
    /**
     * Holds the server-issued download URL while the dbcompt jar is in flight; onResult compares
     * against it to tell which download finished, then clears it.
     */
    String dbComptURL = null;
    String appupgradeComptURL = null;
    /**
     * True from the start of an update cycle until the appupgrade step ends, so alarms and network
     * events during a cycle are ignored.
     */
    boolean isLoading = false;

    /**
     * Live jars sit here as <name>.jar and downloads as <name>_tmp.jar.
     */
    public static String getDexPath(Context mContext) {
        return mContext.getFilesDir() + "/ShoujiKong/dex";
    }

    /**
     * Optimized dex output directory handed to DexClassLoader; checkJar creates it when it is
     * absent.
     */
    public static String getDexOptPath(Context mContext) {
        return mContext.getFilesDir() + "/ShoujiKong/dex/out";
    }

    public static String getContextPath(Context mContext) {
        return mContext.getFilesDir().toString();
    }

    /**
     * Completion callback for either component's download. The dbcompt branch always moves on to
     * appupgrade whatever the outcome, so both checks run in order. The appupgrade branch ends the
     * cycle by clearing isLoading, and a URL matching neither also clears it.
     */
    @Override
    public final void onResult(String url, Response response) {
        if (dbComptURL != null && dbComptURL.equals(url)) {
            if (ResponseCode.Succeed == response.getCode()
                    && response.getData() != null) {
                // A true Boolean means the temporary jar was written; anything else leaves the
                // live jar untouched.
                Boolean results = (Boolean) response.getData();
                if (results) {// 更新过
                    // 替换本地jar
                    checkJar(DBCOMPT_NAME,
                            "com.drarivik.ShouJiKong.AndroidDaemon.complements.db.DBCompt");
                }
            }
            dbComptURL = null;
            downloadAppupgradeCompt();
        } else if (appupgradeComptURL != null && appupgradeComptURL.equals(url)) {
            isLoading = false;
            if (ResponseCode.Succeed == response.getCode()
                    && response.getData() != null) {
                Boolean results = (Boolean) response.getData();
                if (results) {// 更新过
                    // 替换本地jar
                    checkJar(APPUPGRADE_NAME,
                            "com.drarivik.ShouJiKong.AndroidDaemon.complements.appupgrade.AppUpgradeCompt");
                }
            }
            appupgradeComptURL = null;
        } else {
            isLoading = false;
        }
    }

    @Override
    public final void onStateChange(int arg0, String arg1, long arg2, long arg3) {

    }

    /**
     * Fires on the repeating alarm; only network type 3, which the code marks as wifi, starts a
     * cycle.
     */
    class AlarmComptUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (COMPT_LOAD_ACTION.equals(arg1.getAction())) {
                int type = ConnectionChangedReceiver.getNetworkType(arg0);
                if (type == 3) {// wifi
                    downloadCompt();
                }
            }
        }
    }

    /**
     * Entry point for alarm and network triggers. Example: if the stored compt_update_time is
     * 3,600,000 ms old, the 7,200,000 ms gap is not met and nothing runs. At 7,200,000 ms or more,
     * the time is stored before anything else, so even a failing cycle waits a full period before
     * retrying.
     */
    public final void downloadCompt() {
        if (mContext != null && !isLoading
                && (NetworkUtil.isNetworkAvailable(mContext))) {
            long cUpdateTimes = System.currentTimeMillis();
            long preUpDBUpdateTime = AppMarketPrefs.getLong(
                    "compt_update_time");// 记录了更新时间
            if ((cUpdateTimes - preUpDBUpdateTime) >= ALARM_PERIOD) {
                AppMarketPrefs.putLong(
                        "compt_update_time", cUpdateTimes);
                // Set before the async chain starts; cleared only in the appupgrade callbacks or
                // in onResult.
                isLoading = true;
                downloadDBCompt();
                // 启动定时器
                initAlarm();
                // 下载清理组件
                ClearMasterLoaderManage.getInstance(mContext)
                        .downloadClearMasterCompt();
            }
        }
    }

    /**
     * First step of the chain. The stale tmp jar and optimized dex are removed first, so checkJar
     * can only see the file from this download.
     */
    private void downloadDBCompt() {
        File file = new File(getDexPath(mContext), DBCOMPT_NAME_TMP
                + ".jar");// 设置本地路径
        File outfile = new File(getDexOptPath(mContext), DBCOMPT_NAME_TMP
                + ".dex");// 设置本地路径
        if (file.exists()) {
            file.delete();
        }
        if (outfile.exists()) {
            outfile.delete();
        }
        // The request names the component and sends the currently loaded component version (cCode)
        // and the app's own version code (iCode).
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("fName", ComptDexLoad.DBCOMPT_NAME);
        mapParams.put("cCode", DbComptManager.getInstance().getDbVersion());
        mapParams.put("iCode", getVersionCode(mContext));

        JarUpdateRequest request = new JarUpdateRequest();
        request.send(new com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback() {
            public void onStateChange(int pWhat, int pState, long total,
                    long max) {
            }

            public void onResult(int pWhat, Response response) {
                if (ResponseCode.Succeed == response.getCode()
                        && response.getData() != null) {
                    dbComptURL = (String) response.getData();
                    // An empty or missing URL means there is nothing to fetch, so the chain goes
                    // straight to appupgrade and that step still runs.
                    if (!TextUtils.isEmpty(dbComptURL)) {
                        // The finished download comes back through this class's onResult with the
                        // same URL.
                        JarManager2.getInstance().enqueue(ComptDexLoad.this,
                                dbComptURL, file);
                    } else {
                        downloadAppupgradeCompt();
                    }
                } else {
                    downloadAppupgradeCompt();
                }
            }
        }, 0, mapParams);
    }

    /**
     * Second and last step; every path out of it, here or in onResult, clears isLoading.
     */
    final void downloadAppupgradeCompt() {

        // 临时保存为appupgrade_tmp.jar
        File file = new File(getDexPath(mContext),
                APPUPGRADE_NAME_TMP + ".jar");// 设置本地路径
        File outfile = new File(getDexOptPath(mContext),
                APPUPGRADE_NAME_TMP + ".dex");// 设置本地路径
        if (file.exists()) {
            file.delete();
        }
        if (outfile.exists()) {
            outfile.delete();
        }
        HashMap<String, Object> mapParams = new HashMap<String, Object>();
        mapParams.put("fName", ComptDexLoad.APPUPGRADE_NAME);
        mapParams.put("cCode", AppUpgradeManager2.getInstance().getVersion());
        mapParams.put("iCode", getVersionCode(mContext));

        JarUpdateRequest request = new JarUpdateRequest();
        request.send(new com.drarivik.ShouJiKong.AndroidDaemon.framework.net.HttpCallback() {
            public void onStateChange(int pWhat, int pState, long total,
                    long max) {
            }

            public void onResult(int pWhat, Response response) {
                if (ResponseCode.Succeed == response.getCode()
                        && response.getData() != null) {
                    appupgradeComptURL = (String) response.getData();
                    if (!TextUtils.isEmpty(appupgradeComptURL)) {
                        JarManager2.getInstance().enqueue(ComptDexLoad.this,
                                appupgradeComptURL, file);
                    } else {
                        isLoading = false;
                    }
                } else {
                    isLoading = false;
                }
            }
        }, 0, mapParams);

    }

    /**
     * Returns the app's own versionCode, or -1 when the context is null or the lookup throws;
     * checkJar treats a negative value as unusable.
     */
    public static int getVersionCode(Context mContext) {
        int versionCode = -1;
        try {
            if (mContext != null) {
                versionCode = mContext.getPackageManager().getPackageInfo(
                        mContext.getPackageName(), 0).versionCode;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 替换本地compt jar.并且通知对应组件 dexPath确定jar包的目录 文件名称如下： dbcompt.jar,
     * appupgrade.jar
     */
    private void checkJar(String comptName, String clazz) {
        // Acts only when a download left a tmp jar behind; otherwise nothing changes.
        File file = new File(getDexPath(mContext), comptName + "_tmp.jar");
        if (file.exists()) {
            try {
                // This is the installed app's version code, compared below with the component's
                // minimum supported client version.
                int newVersionCode = getVersionCode(mContext);
                int curVersionCode = -1;
                if (comptName.equals(ComptDexLoad.DBCOMPT_NAME)) {
                    curVersionCode = DbComptManager.getInstance().getDbVersion();
                } else if (comptName.equals(ComptDexLoad.APPUPGRADE_NAME)) {
                    curVersionCode = AppUpgradeManager2.getInstance().getVersion();
                }
                // Both versions must be non-negative; an unrecognized component name leaves
                // curVersionCode at -1, so nothing is loaded.
                if (curVersionCode >= 0 && newVersionCode >= 0) {
                    String jarDexPath = getDexPath(mContext) + "/" + comptName
                            + "_tmp.jar";
                    String outputDexPath = getDexOptPath(mContext);
                    File outputDir = new File(outputDexPath);
                    if (!outputDir.exists()) {
                        outputDir.mkdirs();
                    }
                    // Loads the candidate on its own, with the system class loader as parent, only
                    // to query its versions before accepting it.
                    DexClassLoader dexClassLoader = new DexClassLoader(
                            jarDexPath,
                            outputDexPath,
                            null,
                            ClassLoader.getSystemClassLoader());
                    // 得到compt的类
                    Class<?> localClass = dexClassLoader.loadClass(clazz);
                    if (localClass != null) {
                        // The component class needs a public no-arg constructor and public
                        // getVersion and supportedMinCallbackVersion methods returning int; a
                        // missing member or a wrong type throws, and the catch deletes the
                        // download.
                        Object clazzs = localClass.newInstance();
                        Method getVersionCode = localClass
                                .getMethod("getVersion");
                        Method minClientVertion = localClass
                                .getMethod("supportedMinCallbackVersion");
                        int neWComponentVersion = (Integer) getVersionCode
                                .invoke(clazzs);
                        int mincallbackVertion = (Integer) minClientVertion
                                .invoke(clazzs);
                        // Example: the loaded version is 5, the candidate reports 6 and needs
                        // client 100, and the app is 120, so it is accepted. If it needed 130 or
                        // reported 5, the tmp jar would be deleted instead.
                        if (neWComponentVersion > curVersionCode
                                && mincallbackVertion <= newVersionCode) {
                            File newcompt = new File(getDexPath(mContext), comptName
                                    + ".jar");
                            // The old jar and both optimized dex files are removed first, so the
                            // renamed jar is optimized afresh on its next load rather than reusing
                            // old output.
                            if (newcompt.exists()) {
                                newcompt.delete();
                            }
                            File curoutfile = new File(outputDir,
                                    comptName + "_tmp.dex");
                            if (curoutfile.exists()) {
                                curoutfile.delete();
                            }
                            File nextoutfile = new File(
                                    outputDir, comptName + ".dex");
                            if (nextoutfile.exists()) {
                                nextoutfile.delete();
                            }
                            file.renameTo(newcompt);
                            // Reports the version change, then tells the owning manager to reload
                            // the new jar.
                            KInfocReporter.reportComptLoad(comptName,
                                    curVersionCode, neWComponentVersion);
                            notifyJarCheckFinish(comptName);
                        } else {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                file.delete();
            }
        }
    }

    /**
     * Maps a component name to the manager that must pick up the replaced jar.
     */
    private void notifyJarCheckFinish(String jarName) {
        if (jarName.equals(ComptDexLoad.DBCOMPT_NAME)) {
            DbComptManager.getInstance().reloadDbCompt();
        } else if (jarName.equals(ComptDexLoad.APPUPGRADE_NAME)) {
            AppUpgradeManager2.getInstance().initUpgradeInvoke();
        }
    }

    /**
     * Network-change hook with the same wifi-only trigger as the alarm receiver, still subject to
     * the time throttle and isLoading.
     */
    @Override
    public final void NetworkChangeNotify(int type) {
        if (type == 3) {// wifi
            downloadCompt();
        }
    }
}
