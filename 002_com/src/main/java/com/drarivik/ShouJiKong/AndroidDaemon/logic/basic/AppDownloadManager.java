/*
 * Keeps one shared download queue for app packages on top of BaseQueueManager. The start, enqueue,
 * stop and delete methods write rows to the downloading-app table, send state broadcasts and add
 * DownloadInfo items to the inherited queue. Through process, the queue rereads each item's row,
 * wraps it in an AppDownloadTask and runs it; downloadApk does the resumable HTTP transfer.
 * NetworkChangeNotify moves the current and queued items into cachedDownloads, or requeues them
 * from there, depending on the new network type and on whether mobile downloading was allowed
 * recently. Patch items with signature type 4 are merged before install, and a failed merge turns
 * the item back into a full download.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.basic;

import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarivik.IMicroService.boardcast.NetworkListener;
import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppTaskHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant.EnumSuffixType;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.DialogUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.FileUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NotificationUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueue;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.file.BaseQueueManager;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.ProxyConnector;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.apkpatch.ApkPatchUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IInstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.AutoInstaller;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppListCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.common.kinfoc.ApkSource;
import com.drarivik.common.kinfoc.SourceTracker;
import com.drarivik.common.kinfoc.EventRegistry;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.ReportEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 该类用于管理程序下载列表，执行下载任务
 */
public class AppDownloadManager extends BaseQueueManager implements NetworkListener {
    /**
     * Log tag used by the instance methods and by the static helpers such as downloadApk,
     * closeStreams and the broadcast senders.
     */
    static final String TAG = AppDownloadManager.class.getSimpleName();
    
    /**
     * Created lazily by getInstance under the class lock. Its constructor registers it with
     * ConnectionChangedReceiver, so there is one network listener for the whole process.
     */
    private static AppDownloadManager instance;
    /**
     * Receivers of the pending-item count. This is a plain list with no locking: addListener skips
     * duplicates, and stopAll clears the whole list.
     */
    private ArrayList<ProgressListener2> listeners = new ArrayList<ProgressListener2>();
    
    /**
     * Lets types 1 and 2 start downloads without a confirmation dialog. checkMobileAllowed clears
     * it 30 minutes after mobileAllowedTime.
     */
    private boolean mobileAllowed = false;
    /**
     * Reset on every setMobileAllowed call, whether the value is true or false. So the 30-minute
     * window always counts from the last change.
     */
    private long mobileAllowedTime = System.currentTimeMillis();
    
    /**
     * Items parked by pauseForNetwork, keyed by app id, so that resumeCached can requeue them.
     * totalSizeMb sums their remaining size for the size dialog. Both parking and resuming empty
     * it.
     */
    private HashMap<Integer, DownloadInfo> cachedDownloads = new HashMap<Integer, DownloadInfo>();
    /**
     * Package-visible map from app id to DownloadInfo. The enqueue methods fill it and the delete
     * methods prune it. resumeCached(true) merges it into cachedDownloads and empties it.
     */
    HashMap<Integer, DownloadInfo> activeDownloads = new HashMap<Integer, DownloadInfo>();
    
    /**
     * Last type handled by NetworkChangeNotify. A notification carrying the same type does
     * nothing.
     */
    private int currentNetworkType = 0;
    /**
     * Non-null only while process is running a task. It is cleared when AppDownloadTask.download
     * returns. hasActiveTask, stopCurrent and pauseCurrentTask act on it.
     */
    private AppDownloadTask currentTask = null;
    /**
     * Database copy of the item being processed. getDownloadInfo and isSelfUpInTask use it, and
     * pauseForNetwork uses it to park the running item.
     */
    private DownloadInfo currentInfo = null;
    /**
     * Id of the item being processed. It starts at 0 and becomes -1 after process finishes, after
     * a merge failure or after a delete. The enqueue methods refuse this id unless stopRequested
     * is set.
     */
    int currentAppId = 0;
    private volatile boolean downloading = false;
    /**
     * Set by stopCurrent from any thread and read by both loops in downloadApk. process clears it
     * before each new task, so a stop aimed at the previous item does not abort the next one.
     */
    volatile boolean stopRequested = false;
    private volatile boolean paused = false;
    
    /**
     * Last confirmation or size dialog shown. It is kept so that a switch to network type 3 can
     * dismiss it before resuming.
     */
    private Dialog dialog;
    
    /**
     * Registers for network changes first and then reads the current type as the baseline for
     * NetworkChangeNotify. It also refreshes the storage directories and creates the apk
     * directory, so later path helpers find them.
     */
    private AppDownloadManager() {
        ConnectionChangedReceiver.addListener(this);
        currentNetworkType = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);
        CConstant.updateStorageDirs(); 
        ApkFileHelper.createApkDirectory();
    }
    
    /**
     * Synchronized so that two threads calling it at once cannot build two managers and register
     * two network listeners.
     */
    public static synchronized AppDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppDownloadManager();
        }
        
        return instance;
    }
    
    /**
     * Passes a count to every non-null listener. process reports the queue size plus one for the
     * item it is starting, and onFinished reports 0.
     */
    private void notifyListeners(int backlogs) {
        for (ProgressListener2 listener : listeners) {
            if (listener != null) {
                listener.onProgress(backlogs);
            }
        }
    }
    
    /**
     * Adding a listener that is already present is ignored, so each listener is called once per
     * notification.
     */
    public final void addListener(ProgressListener2 listener) {
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }
    
    /**
     * Removing a listener that was never added does nothing.
     */
    public final void removeListener(ProgressListener2 listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }
    /**
     * DaemonApplication.instance.sendBroadcast(intent);接受广播
     * @param appId 程序id
     * @param state 下载状态
     * @param progress 下载进度
     */
    public static void sendProgressBroadcast(int appId,int state, int progress) {

        // Sends nothing before the application instance exists. Otherwise it broadcasts the app
        // id, a state code and a percentage on the shared download action. Every enqueue, stop,
        // delete and network path reports through here.
        if(DaemonApplication.instance != null) {
            Logger.debug(TAG, "download data progress:"+progress);
            final Intent intent = new Intent();
            intent.setAction("download.app.DOWNLOAD_APP");
            intent.putExtra("progress", progress);
            intent.putExtra("id", appId);
            intent.putExtra("download_status",state);
            DaemonApplication.instance.sendBroadcast(intent);
        }
    }
    
    /**
     * Uses the same action as sendProgressBroadcast, but keys the item by package name under the
     * extra pkname, and the progress is always 0.
     */
    public static void sendPkgBroadcast(String pkgName,int state) {
        
        if(DaemonApplication.instance != null) {
            Logger.debug(TAG, "download data progress:0");
            final Intent intent = new Intent();
            intent.setAction("download.app.DOWNLOAD_APP");
            intent.putExtra("progress", 0);
            intent.putExtra("pkname", pkgName);
            intent.putExtra("download_status",state);
            DaemonApplication.instance.sendBroadcast(intent);
        }
    }
    
    /**
     * Removes the listener registration that the constructor added.
     */
    @Override
    protected void finalize() throws Throwable {
        ConnectionChangedReceiver.removeListener(this);
    }
    
    /**
     * Scans only the pending queue, not the running item. Callers also compare with currentAppId.
     * The lock is the same monitor that enqueueBean and enqueueAndStart already hold, and Java
     * monitors are re-entrant.
     */
    private boolean containsAppId(int mId) {
        synchronized (queue) {
	        for (int i = 0; i < queue.size(); i++) {
            	if (((DownloadInfo) queue.get(i)).getAppid() == mId)
	                return true;
	        }
	        return false;
        }
    }
    
    /** The app's own package is among the download tasks (queued or the current one). */
    public final boolean isSelfUpInTask() {
        // Compares each entry with this application's own package name: first every queued item,
        // then currentInfo, all under the queue lock.
        String self = DaemonApplication.appContext.getPackageName();
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                if (self.equals(((DownloadInfo) queue.get(i)).getPkname()))
                    return true;
            }
            return currentInfo != null && self.equals(currentInfo.getPkname());
        }
    }
    
    /**
     * Checks the queued items first and then the running one. It returns null when neither
     * matches, and also when currentInfo is set but currentAppId names another app.
     */
    public final DownloadInfo getDownloadInfo(int appId) {
        synchronized (queue) {
            for (int i = 0; i < queue.size(); i++) {
                DownloadInfo downloadInfo = (DownloadInfo) queue.get(i);
                if (downloadInfo != null && downloadInfo.getAppid() == appId)
                    return downloadInfo;
            }
            if (currentInfo != null && currentAppId == appId)
                return currentInfo;
            
            return null;
        }
    }
    
    /**
     * Removes only the first entry with this id and then stops. Using an index is reliable here
     * because the queue stays locked for the whole scan.
     */
    final void removeFromQueue(int appId) {
        synchronized (queue) {
	        for(int i = 0; i < queue.size(); i++) {
	        	DownloadInfo bean = (DownloadInfo)(queue.get(i));
	            if (bean.getAppid() == appId) {
	                queue.remove(i);
	                break;
	            }else{
	            	// Logs every non-matching entry passed before the match is found.
	            	Logger.debug(TAG, "downloaded removeFrom bean is"+bean.getAppname() + "  list size-->" + queue.size());
	            }
	        }
        }
    }
    
    /**
     * Empties only the pending items. The running task is stopped separately through stopCurrent.
     */
    private void clearQueue() {
        synchronized (queue) {
            queue.clear();
        }
    }
    
    /**
     * Hands the whole collection to the inherited addAll with the application context.
     * resumeCached and startBeansNow use it to queue many items at once.
     */
    private void startDownloadAll(Collection collection) {
        Logger.info(TAG, "startDownload all......");
        super.addAll(collection, DaemonApplication.instance);
    }
    
    /**
     * Override called by BaseQueueManager for each queued item. It returns false without
     * downloading when the id is not positive, when there is no network, or when the stored row is
     * missing, has a different id or has an empty download URL. Otherwise it runs the database
     * copy rather than the queued object, so values written by the enqueue methods take effect. It
     * returns whatever AppDownloadTask.download returns.
     */
    @Override
    public final boolean process(Object info, Context context) {
        boolean success = false;
        final DownloadInfo downloadInfo = (DownloadInfo) info;
        if (downloadInfo != null && downloadInfo.getAppid() > 0) {
            // Adds one to the queue size to count the item now being processed.
            notifyListeners(queue.size() + 1);
            
            int newTaskAppId = downloadInfo.getAppid();
            // With no network, the row is saved with state 1 and broadcast, so the item shows as
            // stopped instead of being attempted.
            if (NetworkUtil.isNetworkAvailable(DaemonApplication.instance) == false) {
                downloadInfo.setDownloadstate(1);
                sendProgressBroadcast(downloadInfo.getAppid(), 1,downloadInfo.getProgress());
                DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP",downloadInfo, SQLType.UPDATA,"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                success = false;
            } else {
                // These flags are reset before the row is read, so a stop left over from the
                // previous item cannot end this download at its first loop check.
                stopRequested = false;
                downloading = true;
                paused = false;
                currentAppId = newTaskAppId;
                DownloadInfo bean = (DownloadInfo)DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID",
                        currentAppId, SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                // A row whose URL is empty cannot be fetched, so the item is dropped with false
                // rather than failing inside the transfer.
                if ( bean == null || downloadInfo.getAppid() != bean.getAppid() || TextUtils.isEmpty(bean.getDownlaodurl())) {
                    success = false;
                } else {
                    // Moves the progress callback from the queued object onto the object read from
                    // the database. downloadApk calls that callback while it throttles progress.
                    bean.setDownloadTask(downloadInfo.getDownloadTask());
                    currentInfo = bean;
                    currentTask = new AppDownloadTask(this, bean);
                    success = currentTask.download(context);
                    // Clearing these after the task returns lets the enqueue methods accept this
                    // id again. It also stops getDownloadInfo and hasActiveTask from reporting a
                    // finished task.
                    currentAppId = -1;
                    currentInfo = null;
                    currentTask = null;
                }
            }
        }
        
        return success;
    }
    
    /**
     * True only while a task exists that is neither paused nor finished. getPendingCount,
     * enqueueAndStart, startBeansNow and pauseForNetwork use it.
     */
    private boolean hasActiveTask() {
        return currentTask != null && !currentTask.isPaused() && !currentTask.isFinished();
    }

    /**
     * Sets stopRequested first, so both loops in downloadApk exit at their next check. It then
     * cancels the task unless the task already reports that it is cancelled.
     */
    final void stopCurrent() {
        stopRequested = true;

        boolean stopped = (currentTask != null && currentTask.isCancelled());
        if (!stopped && currentTask != null) currentTask.cancel();
    }
    
    /**
     * Pausing is separate from stopping. The delete paths call both, and stop and network paths
     * call only stopCurrent.
     */
    final void pauseCurrentTask() {
        if(currentTask != null) {
            currentTask.pause();
        }
    }
    
    /**
     * Merges a patch download for bean and records step codes under b on event. The base apk is
     * the upgrade bean's source URL when present, otherwise the installed package's sourceDir. On
     * failure the downloaded files are deleted, the row is rebuilt as a full download, result 6 is
     * reported and false is returned. On success the bytes saved are shown and added to the
     * saved-traffic counter.
     */
    private boolean tryPatchUpgrade(final Context context, DownloadInfo bean, ReportEvent event) {
        if (event != null)
    	    event.addFormattedEntry("b", "1");
        String sourceApkFile;
        final ListAppBean listAppBean = AppUpgradeManager2.getInstance().getListAppBean(bean.getPkname());
        if (listAppBean != null) {
            sourceApkFile = listAppBean.getSoureApkUrl();
            if (event != null)
                event.addFormattedEntry("b", "2", listAppBean.getVersion(), String.valueOf(listAppBean.getVersioncode()));
        } else {
            sourceApkFile = null;
            if (event != null)
                event.addFormattedEntry("b", "3");
        }
        
        // The installed package is used only when there is no upgrade bean or its source URL is
        // empty. A failed lookup or a missing PackageInfo returns false before any file is
        // touched.
        if (TextUtils.isEmpty(sourceApkFile)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager().getPackageInfo(bean.getPkname(), 0);
            } catch (Exception e) {
                if (event != null)
                    event.addFormattedEntry("b", "4", e.getMessage());
                return false;
            }
            if (packageInfo == null) {
                if (event != null)
                    event.addFormattedEntry("b", "5");
                return false;
            }
            sourceApkFile = packageInfo.applicationInfo.sourceDir;
            if (event != null)
                event.addFormattedEntry("b", "6", packageInfo.versionName, String.valueOf(packageInfo.versionCode));
        }
        
        // The merge writes to the temp-suffix path for this item, the same path that installBean
        // and installInfo check for existence before merging.
        final String targetApkFile = CConstant.getDownloadApkPath(bean, EnumSuffixType.GET_TEM_SUFFIX);
        // Bytes saved: allSize minus fileSize. For example, 20,000,000 - 3,000,000 = 17,000,000,
        // which the toast shows in megabytes and addCutDownFlow records.
        final long patchSize = bean.getAllSize() - bean.getFileSize();
        
        /* 差量包合并失败 */
        if (!ApkPatchUtil.applyPatch(event, sourceApkFile, targetApkFile)) {
            if (event != null)
                event.addFormattedEntry("b", "7", bean.getDownlaodurl());
            // Clears the running item first, so the rebuilt row is not taken for the task that is
            // already running.
            currentAppId = -1;
            currentInfo = null;
            
            /* 失败后删除任务, 全部重新下载 */
            ApkFileHelper.deleteDownloadFiles(bean);
            // Reads the live type instead of the field. Type 3 restarts the full download at once;
            // any other type leaves the rebuilt row stopped with state -3.
            final int currentNetworkType = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);
            if (3 == currentNetworkType) {
                // Toasts go through ActivityNavigator.post because this code may run on the
                // download thread.
                ActivityNavigator.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getString(R.string.apppatch_reset), Toast.LENGTH_SHORT).show();
                    }
                });
                resetDownload(bean, true);
            } else {
                ActivityNavigator.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DaemonApplication.instance, R.string.download_apppatch_error, Toast.LENGTH_LONG).show();
                    }
                });
                // Zeroes the in-memory item's success time, start position and progress before
                // resetDownload replaces its row.
                bean.setDownloadstate(-3);
                bean.setDownloadSuccessTime(0);
                bean.setStartPos(0);
                bean.setProgress(0);
                resetDownload(bean, false);
            }
            KInfocReporter.reportDownloadResult(bean.getAppid() , 6, 0);
            return false;
        
        /* 差量包合并成功 */    
        } else {
            // Builds the saved-size message from the app name and the patchSize worked out above.
            final String toastMsg = bean.getAppname() + " " + context.getString(R.string.apppatch_saved,
                    StringUtil2.bytesToMegabytes(patchSize) + "M");
            ActivityNavigator.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
                }
            });
            AppMarketPrefs.addCutDownFlow(patchSize);
            if (event != null)
                event.addFormattedEntry("b", "8");
            return true;
        }
    }
    
    /**
     * Installs the file at the apk-suffix path. The InstallInfo flag is true only when
     * signatureType is 1 or 2 and the item is an upgrade; otherwise it is false. Step codes go
     * under d on event, and the result is whatever installDownloaded returns.
     */
    private static boolean installDownloadedApk(DownloadInfo bean, ReportEvent event) {
        boolean isInstalled = false;
        
        if (event != null)
            event.addFormattedEntry("d", "1", String.valueOf(bean.signatureType));
        
        if ((bean.signatureType == 1 
                || bean.signatureType == 2)
                && bean.getIsupgrade() == 1) {
            isInstalled = AppTaskHelper.installDownloaded(DaemonApplication.instance,
                    new InstallInfo(bean.getAppid(), CConstant.getDownloadApkPath(bean, EnumSuffixType.GET_APK_SUFFIX),
                            bean.getPkname(), true), false);
            if (event != null)
                event.addFormattedEntry("d", "2", String.valueOf(bean.getAppid()), String.valueOf(isInstalled));
        } else {
            isInstalled = AppTaskHelper.installDownloaded(DaemonApplication.instance,
                    new InstallInfo(bean.getAppid(), CConstant.getDownloadApkPath(bean, EnumSuffixType.GET_APK_SUFFIX),
                            bean.getPkname(), false), false);
            if (event != null)
                event.addFormattedEntry("d", "3", String.valueOf(bean.getAppid()), String.valueOf(isInstalled));
        }
        
        return isInstalled;
    }

    /**
     * When the final apk exists, it is installed directly with isSilent. Otherwise, for a stored
     * patch row whose temp file exists, it checks free space, merges, then installs, logging steps
     * under n. When bDownloadNew is set, nothing was installed and no space error was shown, it
     * starts a fresh download instead.
     */
    public final boolean installBean(final Context context, ListAppBean listAppBean, boolean isSilent,
            PopupCallback popupCallback, IAnimationPosParam posParam, AppListCallback appListCallback, boolean bDownloadNew) {
        boolean isInstalled = false;
        boolean errorReported = false;
        
        if (listAppBean != null) {
            final String downloadPath = CConstant.getApkPath(listAppBean, EnumSuffixType.GET_APK_SUFFIX);
            // A missing final apk is the only case that looks up a patch row; for non-patch rows
            // this branch just leaves isInstalled false.
            if (!new File(downloadPath).exists()) {
                
                /* 如果是差量包且已经完全下载，但是未进行合并，则安装时进行合并 */
                final DownloadInfo bean = (DownloadInfo)DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID",
                        listAppBean.getId(), SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                
                if (bean != null && 4 == bean.getSignatureType()) {
                    final String tempPath = CConstant.getDownloadApkPath(bean, EnumSuffixType.GET_TEM_SUFFIX);
                    if (new File(tempPath).exists()) {
                        final ReportEvent event = EventRegistry.getInstance().getOrCreateEvent(
                                bean.getPkname(), bean.getAppname(), (byte) 1);
                        if (event != null)
                            event.addFormattedEntry("n", "1",
                                String.valueOf(bean.getIsupgrade()), bean.getDownlaodurl());
                        
                        if (event != null)
                            event.addFormattedEntry("n", "2",
                                String.valueOf(CConstant.isRunning));
                        
                        // Requires more than twice allSize in free megabytes; an equal amount
                        // counts as too little. For example, a 30 MB package needs over 60 MB
                        // free.
                        final int needSpaceMb = (int)StringUtil2.bytesToMegabytes(bean.getAllSize() * 2);
                        final int availableMb = ApkFileHelper.getAvailableMb();
                        if (availableMb <= needSpaceMb) {
                            // Marks the shortfall so that bDownloadNew does not start a new
                            // download into a full card.
                            errorReported = true;
                            ActivityNavigator.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.sdcard_insufficient_space,
                                            needSpaceMb, availableMb), Toast.LENGTH_LONG).show();
                                }
                            });
                            
                            if (event != null) {
                                event.addFormattedEntry("n", "6");
                                KInfocReporter.reportInstallError(event, (short) 6);
                            }
                        } else if (tryPatchUpgrade(context, bean, event)) {
                            if (event != null)
                                event.addFormattedEntry("n", "3");
                            // The install runs only after a successful merge. A failed merge has
                            // already rebuilt the row through tryPatchUpgrade.
                            isInstalled = installDownloadedApk(bean, event);
                            if (event != null)
                                event.addFormattedEntry("n", "4");
                        } else {
                            if (event != null) {
                                event.addFormattedEntry("n", "5");
                                KInfocReporter.reportInstallError(event, (short) 6);
                            }
                        }
                    }
                }
                
            } else {
                // Passes true as the last argument, whereas the post-merge install in
                // installDownloadedApk passes false.
                isInstalled = AppTaskHelper.installDownloaded(context, new InstallInfo(
                        listAppBean.getId(), downloadPath, listAppBean.getPkname(), isSilent), true);
            }
            
            // A fresh download replaces any failed install, including a failed merge, but not a
            // space shortfall.
            if ((bDownloadNew) && (!isInstalled) && (!errorReported)) {
                getInstance().startAppDownload(listAppBean, popupCallback, posParam, appListCallback);
            }
        }
        
        return isInstalled;
    }

    /**
     * Same flow as installBean for an IInstallInfo, but it never starts a new download. When the
     * file exists, isSilent is passed as the last installDownloaded argument.
     */
    public final boolean installInfo(final Context context, IInstallInfo info, boolean isSilent) {
        boolean isInstalled = false;
        if (info != null) {
            final String downloadPath = info.getDownloadPath();
            if (!new File(downloadPath).exists()) {
                /* 如果是差量包且已经完全下载，但是未进行合并，则安装时进行合并 */
                final DownloadInfo bean = (DownloadInfo)DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID",
                        info.getAppId(), SQLType.QUERY,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                
                if (bean != null && 4 == bean.getSignatureType()) {
                    final String tempPath = CConstant.getDownloadApkPath(bean, EnumSuffixType.GET_TEM_SUFFIX);
                    if (new File(tempPath).exists()) {
                        final ReportEvent event = EventRegistry.getInstance().getOrCreateEvent(
                                bean.getPkname(), bean.getAppname(), (byte) 1);
                        if (event != null)
                            event.addFormattedEntry("n", "1",
                                String.valueOf(bean.getIsupgrade()), bean.getDownlaodurl());
                        
                        if (event != null)
                            event.addFormattedEntry("n", "2",
                                String.valueOf(CConstant.isRunning));
                        
                        final int needSpaceMb = (int)StringUtil2.bytesToMegabytes(bean.getAllSize() * 2);
                        final int availableMb = ApkFileHelper.getAvailableMb();
                        // Equal free space counts as insufficient here too, with the same
                        // doubled-size rule as installBean.
                        if (availableMb <= needSpaceMb) {
                            ActivityNavigator.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(context, context.getString(R.string.sdcard_insufficient_space,
                                            needSpaceMb, availableMb), Toast.LENGTH_LONG).show();
                                }
                            });
                            
                            if (event != null) {
                                event.addFormattedEntry("n", "6");
                                KInfocReporter.reportInstallError(event, (short) 6);
                            }
                        } else if (tryPatchUpgrade(context, bean, event)) {
                            if (event != null)
                                event.addFormattedEntry("n", "3");
                            isInstalled = installDownloadedApk(bean, event);
                            if (event != null)
                                event.addFormattedEntry("n", "4");
                        } else {
                            if (event != null) {
                                event.addFormattedEntry("n", "5");
                                KInfocReporter.reportInstallError(event, (short) 6);
                            }
                        }
                    }
                }
                
            } else {
                // This install uses the passed info as it is, with no InstallInfo built here.
                isInstalled = AppTaskHelper.installDownloaded(context, info, isSilent);
            }
        }
        
        return isInstalled;
    }
    
    /**
     * Reports 0 pending items once the inherited queue has finished.
     */
    @Override
    public final void onFinished() {
        notifyListeners(0);
    }
    
    /**
     * 拼接下载文件的完整路径
     */
    static String getApkFilePath(DownloadInfo info, String dir) {
        // Builds dir/marketName/(marketAppId % 500)/pkname.versionCode.versionName.apk. The modulo
        // limits each market folder to 500 subfolders; for example, id 1234 lands in folder 234.
        StringBuilder builder = new StringBuilder();
        builder.append(dir).append("/").append(info.marketName).append("/").append(info.getmMarketAppId() % 500).append("/")
                .append(info.getPkname()).append(".").append(info.versionCode).append(".").append(info.versionName)
                .append(".apk");
        return builder.toString();
    }
    
    /**
     * 执行下载，支持断点续传
     */
    static void downloadApk(AppDownloadManager manager, DownloadInfo info) throws Exception {
        // Marks the row as downloading, opens the target for appending when a usable partial file
        // exists, then repeatedly sends Range requests from startPos until the received count
        // reaches the total or a stop is requested. Every failure leaves as a DownloadException
        // whose first argument is the error code. The finally block resets the shared speed state
        // and closes the streams and connection.
        FileOutputStream fos = null;
        InputStream is = null;
        HttpURLConnection con = null;
        int readCount = 0;
        try {
            info.setDownloadstate(0);
            // A pending start report (isSend 1) is sent once and cleared, so retries of the same
            // item do not report again.
            if (info.getIsSend() == 1) {
                info.setIsSend(0);
                KInfocReporter.reportDownloadResult(info.appid, 0, 0);
            }
            DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP", info,
                    SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            sendProgressBroadcast(info.getAppid(), 0, info.getProgress());
            // An unmounted card fails with code 5, and a missing download directory with code 6,
            // before any connection is made.
            if (!FileUtil.isExternalStorageMounted()) {
                throw new DownloadException(5, "sdcard unmounted");
            }
            final File file = ApkFileHelper.getDownloadFile(info);
            if (file == null) {
                throw new DownloadException(6, "download error : file dir not exist");
            }
            /* 已有部分文件时从断点继续写入 */
            boolean append = false;
            // Resumes only when the file length is above 0 and below the expected length. For
            // example, 400,000 of 1,000,000 bytes sets startPos to 400,000 and appends. An empty
            // or full-length file restarts at 0 and is overwritten.
            if (file.exists()) {
                // An expected length that was never stored falls back to fileSize.
                if (info.reqHeadLen <= 0) {
                    info.reqHeadLen = info.getFileSize();
                }
                if (file.length() > 0 && file.length() < info.reqHeadLen) {
                    info.setStartPos(file.length());
                    append = true;
                } else {
                    info.setStartPos(0);
                }
            } else {
                info.setStartPos(0);
            }
            try {
                // append decides whether the bytes already on disk are kept or truncated.
                fos = new FileOutputStream(file, append);
            } catch (FileNotFoundException e) {
                final String backupDir = ApkFileHelper.describeApkFolder(info);
                throw new DownloadException(6,
                        "download error :  apkfile open fail, Use backup folder " + backupDir + e.toString());
            }
            long totalLength = -1;
            long progressData = 0;
            // totalLength starts at -1, so at least one pass runs. Each pass reconnects from the
            // latest startPos, so a stream that ends early leads to another Range request.
            while (progressData != totalLength && !manager.stopRequested) {
                con = ProxyConnector.open(new URL(info.getDownlaodurl()));
                // When no connection can be opened, the method returns without an exception, and
                // finally closes the file.
                if (con == null) {
                    if (is != null) {
                        is.close();
                        is = null;
                    }
                    return;
                }
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                // Each pass resumes from the start position saved by the previous pass's writes.
                progressData = info.getStartPos();
                final long connectStart = System.currentTimeMillis();
                // For example, a start position of 400000 sends the header bytes=400000-.
                con.setRequestProperty("Range", String.format("bytes=%s-", Long.valueOf(progressData)));
                final int responseCode = con.getResponseCode();
                // Only 200 and 206 are accepted. The connect time is recorded as a failure, and
                // the response code becomes the exception code.
                if (responseCode != 200 && responseCode != 206) {
                    final long connectCost = System.currentTimeMillis() - connectStart;
                    SourceTracker.getInstance().setTotalTime(connectCost);
                    SourceTracker.getInstance().addEntry(
                            new ApkSource(connectCost, "Failure", info.getDownlaodurl()));
                    throw new DownloadException(responseCode, "download error : reponseCode error!", (byte) 0);
                }
                final long connectCost = System.currentTimeMillis() - connectStart;
                SourceTracker.getInstance().setTotalTime(connectCost);
                SourceTracker.getInstance().addEntry(
                        new ApkSource(connectCost, "Success", info.getDownlaodurl()));
                totalLength = ApkFileHelper.parseContentLength(con);
                // On a fresh start, a missing length falls back to fileSize. A length that differs
                // from fileSize fails with code 701 unless the URL has one of the two fixed
                // prefixes or the item is a patch. The length then becomes reqHeadLen.
                if (progressData <= 0) {
                    if (totalLength <= 0) {
                        totalLength = info.getFileSize();
                    } else if (totalLength != info.getFileSize()
                            && !info.getDownlaodurl().startsWith("http://backup.download.example/apk")
                            && !info.getDownlaodurl().startsWith("http://203.0.113.45/apk")
                            && info.signatureType != 4) {
                        throw new DownloadException(701, "download error : reponseCode error!", (byte) 0);
                    }
                    info.reqHeadLen = totalLength;
                } else if (totalLength <= 0) {
                    totalLength = info.reqHeadLen;
                }
                // Any non-positive length, or a length that differs from reqHeadLen, fails with
                // code 4 and carries both lengths and the start position in the message.
                if (totalLength <= 0 || totalLength != info.reqHeadLen) {
                    throw new DownloadException(4, "download error : cannot resume download alllength:" + totalLength
                            + " info.reqHeadLen:" + info.reqHeadLen + " startPos:" + progressData);
                }
                is = con.getInputStream();
                // The buffer size depends on the network. If that allocation runs out of memory, a
                // 1024-byte buffer is used instead.
                final int bufferSize = ConnectionChangedReceiver.getBufferSize(DaemonApplication.instance);
                byte[] buffer;
                try {
                    buffer = new byte[bufferSize];
                } catch (OutOfMemoryError e) {
                    buffer = new byte[1024];
                }
                long lastUpdateTime = System.currentTimeMillis();
                // Bytes still expected when this pass began, used for the speed figure after the
                // pass.
                final long remainLength = totalLength - progressData;
                Notification notification = null;
                int percent = 0;
                boolean firstBlock = true;
                long lastSavedPos = progressData;
                while (true) {
                    readCount = is.read(buffer);
                    // Checking stopRequested at every read lets stopCurrent end the transfer
                    // within one buffer.
                    if (readCount == -1 || manager.stopRequested) {
                        break;
                    }
                    /* 首块数据若为网页或xml，说明下载内容不是apk */
                    if (firstBlock) {
                        final byte[] head = new byte[1024];
                        System.arraycopy(buffer, 0, head, 0, head.length);
                        final String headText = new String(head, "UTF-8").trim();
                        if (headText.toLowerCase().startsWith("<html>")
                                || headText.toLowerCase().startsWith("<head>")
                                || headText.toLowerCase().startsWith("<?xml")) {
                            throw new DownloadException(1,
                                    "download error : download content is not apk---" + headText.substring(0, 30));
                        }
                        firstBlock = false;
                    }
                    progressData += readCount;
                    // For example, 500,000 of 2,000,000 bytes gives 25. A count past the total
                    // fails with code 4 instead of being written.
                    final double percentValue = (double) progressData / totalLength * 100.0;
                    percent = (int) percentValue;
                    if (percentValue > 100.0) {
                        throw new DownloadException(4, "download error : progress > 100");
                    }
                    // If the file vanishes mid-transfer, the stop flag is set as well, so the item
                    // ends with code 6.
                    if (!file.exists()) {
                        manager.stopCurrent();
                        throw new DownloadException(6, "download error : file dir deleted");
                    }
                    fos.write(buffer, 0, readCount);
                    // Updates the in-memory start position after every write, so the next pass or
                    // a later retry resumes from the exact byte.
                    info.setStartPos(progressData);
                    info.setProgress(percent);
                    info.setDownloadstate(0);
                    /* 限制数据库和通知栏的刷新频率 */
                    if (progressData - lastSavedPos > 4096
                            && System.currentTimeMillis() - lastUpdateTime > 500
                            || percent == 100) {
                        lastUpdateTime = System.currentTimeMillis();
                        DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP", info,
                                SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                        if (!manager.stopRequested) {
                            // calcSpeed stores its result in speedText, which the notification
                            // shows on every update after the first.
                            calcSpeed(progressData, info.getFileSize());
                            if (info.downloadTask != null) {
                                info.downloadTask.onProgress(info.getAppid(), 0, percent);
                            }
                            // The notification is built once per pass and then updated in place
                            // with the progress, the percentage text, the speed and a new pending
                            // intent.
                            if (notification == null) {
                                notification = NotificationUtil.buildDownloadNotification(info);
                            } else {
                                notification.contentView.setProgressBar(R.id.notification_progress_bar, 100, info.getProgress(), false);
                                notification.contentView.setTextViewText(R.id.notification_progress_text, info.getProgress() + "%");
                                notification.contentView.setTextViewText(R.id.notification_time, speedText);
                                notification.contentIntent = NotificationUtil.buildDownloadPendingIntent(info);
                            }
                            NotificationUtil.showNotification(notification, info.getAppid());
                        }
                        lastSavedPos = progressData;
                    }
                    // Sleeps 10 ms after each buffer.
                    Thread.sleep(10);
                }
                Logger.debug(TAG, "progressdata:" + progressData + " percent:" + percent);
                closeStreams(is, con, null);
                // A pass that received nothing and was not stopped fails with code 1.
                if (progressData == 0 && !manager.stopRequested) {
                    throw new DownloadException(1, "download error : downlad content is null");
                }
                // Kilobytes per second over the pass, dividing by at least one second. For
                // example, 3,072,000 bytes in 6 s gives 500.
                final int speedKb = (int) (remainLength / 1024
                        / Math.max(1L, (System.currentTimeMillis() - connectStart) / 1000));
                SourceTracker.getInstance().setFailCount(speedKb);
            }
        } catch (Exception e) {
            Logger.debug(TAG, e.toString());
            // Download exceptions pass through unchanged. Other non-IO exceptions become code 1.
            if (e instanceof DownloadException) {
                throw e;
            }
            if (!(e instanceof IOException)) {
                throw new DownloadException(1, e.toString());
            }
            /* IO异常时检查存储卡剩余空间 */
            if (!ApkFileHelper.hasEnoughSpace(readCount)) {
                throw new DownloadException(3, "download error : sdcard size not enough");
            }
            throw new DownloadException(1, e.toString());
        } finally {
            // The speed fields are shared by all downloads, so resetting them here makes the next
            // transfer start a fresh average from its own baseline.
            speedStartTime = -1;
            speedText = "0K/s";
            speedSamples = null;
            closeStreams(is, con, fos);
        }
    }
    
    /**
     * Package-level entry point that lets other classes in this package reach the private install
     * helper.
     */
    static boolean installApk(DownloadInfo info, ReportEvent event) {
        return installDownloadedApk(info, event);
    }
    
    /**
     * Package-level entry point to the private merge on the given manager, with its step codes
     * logged on event.
     */
    static boolean mergePatch(AppDownloadManager manager, Context context, DownloadInfo info, ReportEvent event) {
        return manager.tryPatchUpgrade(context, info, event);
    }
    
    /**
     * Returns 2000 ms for retryCount 1, 2 or 3, and 1000 ms for any other value. For example, 0 or
     * 4 gives 1000.
     */
    static int getRetryDelay(int retryCount) {
        int delay = 1000;
        switch (retryCount) {
            case 1:
                delay = 2000;
                break;
            case 2:
                delay = 2000;
                break;
            case 3:
                delay = 2000;
                break;
            default:
                break;
        }
        return delay;
    }
    
    /**
     * Rebuilds the row as a full download without queueing it, so it is left with state -3.
     */
    static void resetPatchDownload(AppDownloadManager manager, DownloadInfo info) {
        manager.resetDownload(info, false);
    }
    
    /**
     * Works like deleteBean but from a DownloadInfo. It reports a cancel unless the state is 2 or
     * 3 or a report is still pending. It stops the running task before deleting files, broadcasts
     * -2, then removes the item from the queue, both tables, the disk and the notifications.
     */
    static void deleteDownload(AppDownloadManager manager, DownloadInfo info) {
        if (info != null) {
            final int appId = info.getAppid();
            if (3 != info.getDownloadstate() && 2 != info.getDownloadstate() && info.getIsSend() == 0) {
                KInfocReporter.reportDownloadResult(appId, 2, 0);
            }
            manager.activeDownloads.remove(Integer.valueOf(appId));
            // stopCurrent runs before the files are deleted, so the running loop exits at its next
            // check.
            if (manager.currentAppId == appId) {
                manager.stopCurrent();
                manager.pauseCurrentTask();
                manager.currentAppId = -1;
            }
            sendProgressBroadcast(info.getAppid(), -2, 0);
            manager.removeFromQueue(info.getAppid());
            DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID",
                    Integer.valueOf(appId), SQLType.DELETE, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            DbComptManager.getInstance().executeSql("AppReportAdapter.DEL_REPORT_APP_BY_APPID",
                    Integer.valueOf(appId), SQLType.DELETE, "TABLE_NAME_MARKETREPORTSAPPLIST");
            ApkFileHelper.deleteDownloadFiles(info);
            NotificationUtil.cancelMappedNotification(appId);
        }
    }
    
    /**
     * Null arguments are skipped, and any exception while closing is logged rather than thrown.
     */
    private static void closeStreams(InputStream is, HttpURLConnection con,
            FileOutputStream fos) {
        try {
            if (is != null)
                is.close();
            if (fos != null)
                fos.close();
            if (con != null)
                con.disconnect();
        } catch (Exception e) {
            Logger.debug(TAG, "" + e.toString());
        }
    }
    
    /**
     * Counts the running task plus the queued items, but returns 0 whenever no task is active,
     * even if items are waiting.
     */
    public final int getPendingCount() {
        return hasActiveTask() ? queue.size() + 1 : 0;
    }
    
    /**
     * Starts or queues one app according to storage and network type. It returns early for a null
     * bean or a non-positive id, and when the card is unmounted it shows a toast and returns.
     */
    public final void startAppDownload(final ListAppBean listAppBean,
            PopupCallback callback, IAnimationPosParam posParam, AppListCallback mViewCallback) {
        if (listAppBean == null || listAppBean.getId() <= 0) {
            return;
        }
        //记录下载开始时间
        listAppBean.setDownloadTime(System.currentTimeMillis()/1000);
        // A report row is saved when the download type is -2 or when no report row exists for the
        // id yet.
        if(listAppBean.getDownLoadType() == -2 || DbComptManager.getInstance().executeSql(
                "AppReportAdapter.QUERY_REPORT_APP_BY_ID",
                listAppBean.getId(), SQLType.QUERY,
                "TABLE_NAME_MARKETREPORTSAPPLIST") == null)
        {
            KInfocReporter.saveAppReport(listAppBean);
        }
        
        //检测手机存储卡
        if (FileUtil.isExternalStorageMounted() == false) {
            BasicActivity.showToast(
                    DaemonApplication.instance.getString(R.string.app_sdcard_error),
                    Toast.LENGTH_SHORT);
            return;
        }
        
        //检查网络
        final int networkType = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);
        // Types 0 and 4 only record the item as stopped and show a network error. Types 1 and 2
        // start at once only while mobile permission is fresh, and otherwise ask with a dialog.
        // Other types start at once, unless su is present and the root tip is due, in which case
        // an AutoInstaller dialog comes first.
        switch (networkType) {
            case 4:
            case 0:
                enqueueBean(listAppBean,false);
                BasicActivity.showToast(DaemonApplication.instance.getString(
                        R.string.app_net_error),
                        Toast.LENGTH_SHORT);
                break;
            case 1:
            case 2:
                // The popup callback fires only when the download really starts, not when a dialog
                // is shown instead.
                if (checkMobileAllowed()) {
                    enqueueAndStart(listAppBean);
                    if (callback != null) {
                        callback.startPopupwindow(posParam, mViewCallback);
                    }
                } else {
                    dialog = DialogUtil.showDownloadConfirmDialog(listAppBean,
                            callback, posParam, null, false, mViewCallback);
                    if (dialog != null) {
                        dialog.show();
                    }
                }
                
                break;
            default:
                if (RootHelper.isSuInstalled()) {
                    if (!CConstant.isRunning && AppMarketPrefs.isPopRootTipsDue()) {
                        final AutoInstaller installer = new AutoInstaller(listAppBean, callback, posParam, getInstance());
                        installer.setPopupHost(mViewCallback);
                        installer.showConfirmDialog();
                    } else {
                        enqueueAndStart(listAppBean);
                        if (callback != null)
                            callback.startPopupwindow(posParam, mViewCallback);
                    }
                } else {
                    // With no su, the running flag is cleared before starting.
                    CConstant.isRunning = false;
                    enqueueAndStart(listAppBean);
                    if (callback != null) {
                        callback.startPopupwindow(posParam, mViewCallback);
                    }
                }
                break;
        }
    }
    
    /**
     * Batch form of startAppDownload. The same network rules apply, but a start uses
     * startBeansNow, and the listener hears onStartDownload with null arguments.
     */
    public final void startBeans(ArrayList<ListAppBean> listAppBeans, InstallListener listener) {
        if (listAppBeans == null || listAppBeans.size() <= 0) {
            return;
        }
        //检测手机存储卡
        if (FileUtil.isExternalStorageMounted() == false) {
            BasicActivity.showToast(
                    DaemonApplication.instance.getString(R.string.app_sdcard_error),
                    Toast.LENGTH_SHORT);
            return;
        }
        
        final int networkType = ConnectionChangedReceiver.getNetworkType(DaemonApplication.instance);
        switch (networkType) {
            case 4:
            case 0:
                enqueueBeans(listAppBeans,false);
                BasicActivity.showToast(
                        DaemonApplication.instance.getString(R.string.app_net_error),
                        Toast.LENGTH_SHORT);
                break;
            case 1:
            case 2:
                if (checkMobileAllowed()) {
                    startBeansNow(listAppBeans);
                    if (listener != null) {
                        listener.onStartDownload(null, null, null, null);
                    }
                } else {
                    dialog = DialogUtil.showDownloadConfirmDialog(listAppBeans, null, null, listener, true, null);
                    if(dialog != null) {
                        dialog.show();
                    }
                }
                break;
            default:
                // The root dialog appears only when su is present, the flag is clear and the
                // one-key tip is due; otherwise the whole list starts at once.
                if (RootHelper.isSuInstalled()
                        && !CConstant.isRunning
                        && AppMarketPrefs.isPopRootTipsOnekeyDue()) {
                    final AutoInstaller installer = new AutoInstaller(listAppBeans, listener);
                    installer.showConfirmDialog();
                } else {
                    startBeansNow(listAppBeans);
                    if (listener != null) {
                        listener.onStartDownload(null, null, null, null);
                    }
                }
                break;
        }
    }
    
    /**
     * Records one item as stopped with state 1 and broadcasts it, without adding it to the queue.
     * It skips ids that are queued or running unless a stop is pending. An unfinished row keeps
     * its progress and only its state changes. A finished row or a missing one is rebuilt from the
     * bean with progress 0 and flagged isSend 1 when flush is false.
     */
    public final void enqueueBean(final ListAppBean listAppBean,boolean flush) {
        if(listAppBean == null || listAppBean.getId() <= 0) {
            return;
        }
        synchronized (queue) {
        if (!containsAppId(listAppBean.getId()) && listAppBean.getId() > 0 
                && (listAppBean.getId() != currentAppId || stopRequested)) {
            final DownloadInfo downloadInfo_bean_old = (DownloadInfo)DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID",
                    listAppBean.getId(), SQLType.QUERY,
                    "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            final DownloadInfo downloadInfo_bean;
            if (downloadInfo_bean_old != null && downloadInfo_bean_old.getAppid() > 0) {
                // Rows below state 2 count as unfinished. Only their state is rewritten, so the
                // stored URL and sizes are kept for resuming.
                if (downloadInfo_bean_old.getDownloadstate() < 2) {
                    /* 下载项尚未完成下载，进行恢复处理, 不进行完整数据更新 */
                    listAppBean.setTempprogressdata(downloadInfo_bean_old.getProgress());
                    downloadInfo_bean_old.setDownloadstate(1);
                    DbComptManager.getInstance().executeSql(
                            "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP",
                            downloadInfo_bean_old, SQLType.UPDATA,
                            "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                    downloadInfo_bean = downloadInfo_bean_old;
                } else {
                    /* DownloadInfo与ListAppBean数据没有进行更新，同步进行处理 */
                    downloadInfo_bean = new DownloadInfo(listAppBean);
                    // isSend 1 defers the start report until downloadApk actually begins.
                    if (!flush)
                        downloadInfo_bean.setIsSend(1);
                    downloadInfo_bean.setDownloadstate(1);
                    DbComptManager.getInstance().executeSql(
                            "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS",
                            downloadInfo_bean, SQLType.UPDATA,
                            "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                    listAppBean.setTempprogressdata(0);
                }
                
            } else {
                downloadInfo_bean = new DownloadInfo(listAppBean);
                if (!flush)
                    downloadInfo_bean.setIsSend(1);
                downloadInfo_bean.setDownloadstate(1);
                DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.INIT_DOWNLOAD_APP",
                        downloadInfo_bean, SQLType.INSERT,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                listAppBean.setTempprogressdata(0);
            }
            activeDownloads.put(Integer.valueOf(downloadInfo_bean.getAppid()), downloadInfo_bean);
            sendProgressBroadcast(listAppBean.getId(),
                    1, listAppBean.getTempprogressdata());
            // With flush set and download type -2, the start report is sent immediately instead.
            if(listAppBean.getDownLoadType() == -2 && flush)
            {
                KInfocReporter.reportDownloadResult(listAppBean.getId(), 0, 0);
            }
        }
        }
    }
    
/**
 * Like enqueueBean, but an unfinished row gets state -1, and the item goes to the front of the
 * queue with addFirst. The broadcast is -1 when another task is active, and 0 when nothing is
 * running or the running task matches this id.
 */
public final void enqueueAndStart(final ListAppBean listAppBean) {
        if(listAppBean == null || listAppBean.getId() <= 0) {
            return;
        }
        synchronized (queue) {
        if (!containsAppId(listAppBean.getId()) && listAppBean.getId() > 0 
                && (listAppBean.getId() != currentAppId || stopRequested)) {
            final DownloadInfo downloadInfo_bean_old = (DownloadInfo)DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.QUERY_DOWNLOADING_APP_BY_APPID",
                    listAppBean.getId(), SQLType.QUERY,
                    "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            final DownloadInfo downloadInfo_bean;
            if (downloadInfo_bean_old != null && downloadInfo_bean_old.getAppid() > 0) {
                if (downloadInfo_bean_old.getDownloadstate() < 2) {
                    /* 下载项尚未完成下载，进行恢复处理, 不进行完整数据更新 */
                    listAppBean.setTempprogressdata(downloadInfo_bean_old.getProgress());
                    downloadInfo_bean_old.setDownloadstate(-1);
                    DbComptManager.getInstance().executeSql(
                            "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP",
                            downloadInfo_bean_old, SQLType.UPDATA,
                            "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                    downloadInfo_bean = downloadInfo_bean_old;
                } else {
                    /* DownloadInfo与ListAppBean数据没有进行更新，同步进行处理 */
                    /* 差量包同步进行全量信息处理 */
                    if(listAppBean.getSignatureType() == 4 && TextUtils.isEmpty(listAppBean.getPatchLoadUrl())) {
                        listAppBean.setPatchLoadUrl(downloadInfo_bean_old.getDownlaodurl());
                    }
                    downloadInfo_bean = new DownloadInfo(listAppBean);
                    DbComptManager.getInstance().executeSql(
                            "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS",
                            downloadInfo_bean, SQLType.UPDATA,
                            "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                    listAppBean.setTempprogressdata(0);
                }
                
            } else {
                downloadInfo_bean = new DownloadInfo(listAppBean);
                DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.INIT_DOWNLOAD_APP",
                        downloadInfo_bean, SQLType.INSERT,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                listAppBean.setTempprogressdata(0);
            }
            
            /* 发送消息，通知UI进行信息更新 */
            if (hasActiveTask()) {
                final boolean matchAppId = (currentTask != null && currentTask.isInState(listAppBean.getId()));
                if (!matchAppId) {
                    sendProgressBroadcast(listAppBean.getId(), -1, listAppBean.getTempprogressdata());
                } else {
                    sendProgressBroadcast(listAppBean.getId(), 0, listAppBean.getTempprogressdata());
                }
            } else {
                sendProgressBroadcast(listAppBean.getId(), 0, listAppBean.getTempprogressdata());
            }
            // addFirst makes this item the next one processed, ahead of the items queued earlier.
            super.addFirst(downloadInfo_bean, DaemonApplication.instance);
            if (listAppBean.getDownLoadType() == -2) {
                KInfocReporter.reportDownloadResult(listAppBean.getId(), 0, 0);
            }
        }
        Logger.debug(TAG,
                "Downloaded add-->" + listAppBean.getName()
                        + "List  size-->" + queue.size() + "---id   "
                        + listAppBean.getId());
        }
    }
    
    /**
     * Batch form of enqueueBean. It reads every stored row once, sorts each accepted bean into
     * lists for state-only updates, full rebuilds and new inserts, and broadcasts each as 1. It
     * then writes each list with a single statement and does not touch the queue.
     */
    public final void enqueueBeans(final ArrayList<ListAppBean> listAppBeans, boolean flush) {
        if (listAppBeans == null || listAppBeans.size() == 0) {
            return;
        }
        final ArrayList<DownloadInfo> downloadInfo_old = (ArrayList<DownloadInfo>)DbComptManager.getInstance().executeSql(
                "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null,
                SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        final ArrayList<DownloadInfo> insertList = new ArrayList<DownloadInfo>();
        final ArrayList<ListAppBean> updateList = new ArrayList<ListAppBean>();
        final ArrayList<DownloadInfo> updateList_all = new ArrayList<DownloadInfo>();// 记录updateList和insertList都会更新到的
        final ArrayList<ListAppBean> insert_sqliteList = new ArrayList<ListAppBean>();// 记录将进入队列的ListAppBean
        final ArrayList<DownloadInfo> updateList_all_column = new ArrayList<DownloadInfo>();// 记录所有列都更新的下载信息
        for (int id = 0; id < listAppBeans.size(); id++) {
            final ListAppBean list_element = listAppBeans.get(id);
            // Applies the same acceptance rule as the single-item methods: not queued, a positive
            // id, and not the running id unless a stop is pending.
            boolean isAmongNewQueue = (!containsAppId(list_element.getId())
                    && list_element.getId() > 0 && (list_element.getId() != currentAppId || stopRequested));

            if (isAmongNewQueue) {
                boolean notInDownLoaded = true;
                if (downloadInfo_old != null) {
                    for (int num = 0; num < downloadInfo_old.size(); num++) {
                        DownloadInfo download_bean = downloadInfo_old.get(num);
                        if (list_element.getId() == download_bean.getAppid()) {
                            notInDownLoaded = false;
                            // Unfinished rows only change state, through the batch stop statement
                            // keyed by the beans' ids.
                            if (download_bean.getDownloadstate() < 2) {
                                updateList.add(list_element);
                                download_bean.setDownloadstate(1);
                                sendProgressBroadcast(download_bean.getAppid(),
                                        1,
                                        download_bean.getProgress());
                            } else {

                                // Finished rows are rebuilt from the bean and replace the stored
                                // object in updateList_all, so activeDownloads gets the new copy.
                                final DownloadInfo bean = new DownloadInfo(list_element);
                                bean.setDownloadstate(1);
                                // 放入那些所有列都更新的下载信息
                                updateList_all_column.add(bean);
                                sendProgressBroadcast(bean.getAppid(),
                                        1, 0);
                                download_bean = bean;
                            }

                            updateList_all.add(download_bean);
                            break;
                        }
                    }
                }
                
                // Beans with no stored row get a new row and a new report entry with the current
                // time in seconds.
                if (notInDownLoaded) {
                    /* DownloadInfo与ListAppBean数据没有进行更新，同步进行处理 */
                    final DownloadInfo bean = new DownloadInfo(list_element);
                    if (!flush)
                        bean.setIsSend(1);
                    bean.setDownloadstate(1);
                    list_element.setTempprogressdata(0);

                    list_element.setDownloadTime(System.currentTimeMillis()/1000);
                    insert_sqliteList.add(list_element);
                    insertList.add(bean);
                    updateList_all.add(bean);
                    sendProgressBroadcast(bean.getAppid(),
                            1, bean.getProgress());
                }
            }
        }
        
        // With flush set, the new beans are reported as a batch. Otherwise only their report rows
        // are inserted.
        if (insert_sqliteList.size() > 0) {
            if (flush) {
                KInfocReporter.batchReportApps(insert_sqliteList, 0);
            } else {
                DbComptManager.getInstance().executeSql(
                        "AppReportAdapter.INSERT_ALL_REPORT_APP_BY_ONETIME",
                        insert_sqliteList, SQLType.INSERT,
                        "TABLE_NAME_MARKETREPORTSAPPLIST");
            }
        }
        // Entries whose id is 0 are left out of activeDownloads.
        if(updateList_all.size()>0)//记录更新列表及新插入列表
        {
            for(DownloadInfo iterator:updateList_all)
            {
            	if(iterator!=null&&iterator.getAppid()!=0)
            	{
            		activeDownloads.put(Integer.valueOf(iterator.getAppid()), iterator);
            	}
            }
        }
        if (insertList.size() > 0) {
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.INSERT_ALL_BY_ONETIME", insertList,
                    SQLType.INSERT, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        }
        if (updateList.size() > 0) {
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS", updateList,
                    SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        }
        if (updateList_all_column.size() > 0) {
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS",
                    updateList_all_column, SQLType.UPDATA,
                    "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        }
    }
    
    /**
     * Batch start. Beans are sorted the same way as in enqueueBeans, but unfinished rows get state
     * -1, new beans get no isSend flag, and everything accepted goes to startDownloadAll.
     * id_for_update counts the accepted beans, so only the first one is broadcast as 0 and only
     * when nothing is running. For example, three beans with nothing running broadcast 0, -1, -1.
     */
    public final void startBeansNow(final ArrayList<ListAppBean> listAppBeans) {
        if (listAppBeans == null || listAppBeans.size() == 0) {
            return;
        }
        int id_for_update = 0;// 一键下载时，用于标记是否需要更新下载队列的第一条
        final ArrayList<DownloadInfo> downloadInfo_old = (ArrayList<DownloadInfo>)DbComptManager.getInstance().executeSql(
                "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP", null,
                SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        final ArrayList<DownloadInfo> insertList = new ArrayList<DownloadInfo>();
        final ArrayList<DownloadInfo> updateList = new ArrayList<DownloadInfo>();
        final ArrayList<DownloadInfo> updateList_all = new ArrayList<DownloadInfo>();// 记录updateList和insertList都会更新到的
        final ArrayList<ListAppBean> insert_sqliteList = new ArrayList<ListAppBean>();// 记录将进入队列的ListAppBean
        final ArrayList<DownloadInfo> updateList_all_column = new ArrayList<DownloadInfo>();// 记录所有列都更新的下载信息
        for (int id = 0; id < listAppBeans.size(); id++) {
            final ListAppBean list_element = listAppBeans.get(id);
            boolean isAmongNewQueue = (!containsAppId(list_element.getId())
                    && list_element.getId() > 0 && (list_element.getId() != currentAppId || stopRequested));

            if (isAmongNewQueue) {
                boolean notInDownLoaded = true;
                if (downloadInfo_old != null) {
                    for (int num = 0; num < downloadInfo_old.size(); num++) {
                        DownloadInfo download_bean = downloadInfo_old.get(num);
                        if (list_element.getId() == download_bean.getAppid()) {
                            notInDownLoaded = false;
                            if (download_bean.getDownloadstate() < 2) {
                                // The unfinished row is added before its state changes to -1, and
                                // the batch start statement then uses these objects.
                                updateList.add(download_bean);
                                download_bean.setDownloadstate(-1);

                                if (!hasActiveTask() && id_for_update == 0) {
                                    sendProgressBroadcast(download_bean.getAppid(),
                                            0,
                                            download_bean.getProgress());
                                } else {
                                    sendProgressBroadcast(download_bean.getAppid(),
                                            -1,
                                            download_bean.getProgress());
                                }
                                id_for_update++;

                            } else {

                                final DownloadInfo bean = new DownloadInfo(list_element);
                                // 放入那些所有列都更新的下载信息
                                updateList_all_column.add(bean);
                                if (!hasActiveTask() && id_for_update == 0) {
                                    sendProgressBroadcast(bean.getAppid(),
                                            0, 0);

                                } else {
                                    sendProgressBroadcast(bean.getAppid(),
                                            -1, 0);
                                }
                                id_for_update++;
                                download_bean = bean;
                            }

                            updateList_all.add(download_bean);
                            break;
                        }
                    }
                }
                
                if (notInDownLoaded) {
                    /* DownloadInfo与ListAppBean数据没有进行更新，同步进行处理 */
                    final DownloadInfo bean = new DownloadInfo(list_element);
                    list_element.setTempprogressdata(0);

                    if (!hasActiveTask() && id_for_update == 0) {
                        sendProgressBroadcast(bean.getAppid(),
                                0, 0);
                    } else {
                        sendProgressBroadcast(bean.getAppid(),
                                -1, 0);
                    }
                    id_for_update++;

                    list_element.setDownloadTime(System.currentTimeMillis()/1000);
                    insert_sqliteList.add(list_element);
                    insertList.add(bean);

                    updateList_all.add(bean);
                }
            }
        }
        
        if (insert_sqliteList.size() > 0) {
            // Every new bean is reported as a batch here, with no flush option.
            KInfocReporter.batchReportApps(insert_sqliteList, 0);
        }
        if (insertList.size() > 0) {
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.INSERT_ALL_BY_ONETIME", insertList,
                    SQLType.INSERT, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        }
        if (updateList.size() > 0) {
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS", updateList,
                    SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        }
        if (updateList_all_column.size() > 0) {
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_LIST_ALL_COLUMNS",
                    updateList_all_column, SQLType.UPDATA,
                    "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        }
        // the queue's thread reads each download's row, so the rows are written first
        if (updateList_all.size() > 0) {
            this.startDownloadAll(updateList_all);
        }
        
    }

    /**
     * Drops the item from the queue. A running item is stopped through stopCurrent; any other item
     * has its row set to stopped. Either way the UI gets state 1 with the bean's temporary
     * progress.
     */
    public final void stopBean(ListAppBean listAppBean) {
        if(listAppBean != null) {
            removeFromQueue(listAppBean.getId());
            if(currentAppId == listAppBean.getId()) {
                stopCurrent();
            } else {
                DbComptManager.getInstance().executeSql(
                        "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPID",
                        listAppBean.getId(), SQLType.UPDATA,
                        "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            }
            sendProgressBroadcast(listAppBean.getId(),
                    1,
                    listAppBean.getTempprogressdata());
        }
        
    }

    /**
     * Reports a cancel unless the download type is 2 or 3. It stops and pauses the item if it is
     * running, and broadcasts -2 before clearing the queue, files, both tables and the
     * notification.
     */
    public final void deleteBean(ListAppBean listAppBean) {
    	if(listAppBean == null) {
    	    return;
    	}
        if (3 != listAppBean.getDownLoadType() && 2 != listAppBean.getDownLoadType()) {
            KInfocReporter.reportDownloadResult(listAppBean.getId() , 2, 0);
        }
    	//从未完成队列中删除信息
    	activeDownloads.remove(Integer.valueOf(listAppBean.getId()));
		//从下载中(正在管理下的)列表中删除该应用信息
    	if(currentAppId == listAppBean.getId()) {
    		stopCurrent();
    		pauseCurrentTask();
    		// Setting -1 at once lets the same id be enqueued again before the worker's process
    		// call returns.
    		currentAppId = -1;
    	}
		sendProgressBroadcast(listAppBean.getId(),
				-2,
				0);
        //从队列中删除应用信息
		removeFromQueue(listAppBean.getId());
		
		//删除应用apk
		ApkFileHelper.deleteApkFiles(listAppBean);
		
		//从下载数据库删除数据
		DbComptManager.getInstance().executeSql(
				"DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID",
				listAppBean.getId(), SQLType.DELETE,
				"TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
		//从统计数据库删除数据
        DbComptManager.getInstance().executeSql("AppReportAdapter.DEL_REPORT_APP_BY_APPID", listAppBean.getId(), SQLType.DELETE,
                "TABLE_NAME_MARKETREPORTSAPPLIST");
        /* 取消对应id的Notification */
        NotificationUtil.cancelMappedNotification(listAppBean.getId());
    }

    /**
     * Batch delete with the same per-item steps as deleteBean. It reports all beans in one batch
     * with code 2 and deletes their downloading rows with one statement. Null entries are skipped
     * in the loop, but the whole list goes to the report and delete calls.
     */
    public final void deleteBeans(ArrayList<ListAppBean> listAppBeans) {
        for(int id = 0; id < listAppBeans.size(); id ++) {
            final ListAppBean listAppBean = listAppBeans.get(id);
            if(listAppBean != null) {
                activeDownloads.remove(Integer.valueOf(listAppBean.getId()));
                if (currentAppId == listAppBean.getId()) {
                    stopCurrent();
                    pauseCurrentTask();
                    currentAppId = -1;
                }
                sendProgressBroadcast(listAppBean.getId(),
                        -2,
                        0);
                
                removeFromQueue(listAppBean.getId());
                //删除应用apk
                ApkFileHelper.deleteApkFiles(listAppBean);
                NotificationUtil.cancelMappedNotification(listAppBean.getId());
            }
        }
        KInfocReporter.batchReportApps(listAppBeans, 2);
        //从下载数据库删除数据
        DbComptManager.getInstance().executeSql(
                "DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPIDS",
                listAppBeans, SQLType.DELETE,
                "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        
    }

    /**
     * Batch stop. Only items that are not running get a state-1 broadcast here, and every bean's
     * row is set to stopped in one statement.
     */
    public final void stopBeans(ArrayList<ListAppBean> listAppBeans) {
        for(int id = 0; id < listAppBeans.size(); id ++) {
            final ListAppBean listAppBean = listAppBeans.get(id);
            if(listAppBean != null) {
                removeFromQueue(listAppBean.getId());
                if(currentAppId == listAppBean.getId()) {
                    stopCurrent();
                } else {
                    sendProgressBroadcast(listAppBean.getId(),
                            1,
                            listAppBean.getTempprogressdata());
                }
            }
        }
        DbComptManager.getInstance().executeSql(
                "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_STOP_BY_APPIDS",
                listAppBeans, SQLType.UPDATA,
                "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        
    }

    /**
     * Stops the running task, empties the queue and sets every row to stopped. It also drops all
     * progress listeners, so they must be added again afterwards.
     */
    public final void stopAll() {
        stopCurrent();
        clearQueue();
        DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP", null,
                SQLType.UPDATA,
                "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        listeners.clear();
    }
    
    /**
     * @param downCachedResume
     *            为true时，将原有的队列信息转移到缓存中 为false, 直接从缓存中恢复数据
     */
    public final void resumeCached(boolean downCachedResume) {
        // The two putAll calls leave the union of both maps in cachedDownloads, and clear() then
        // empties activeDownloads.
        if (downCachedResume) {
            activeDownloads.putAll(cachedDownloads);
            cachedDownloads.putAll(activeDownloads);
            activeDownloads.clear();
        }
        
        if(cachedDownloads == null || cachedDownloads.size() == 0) {
            return;
        }
        // Each parked item is broadcast as -1 and its row set to started in one statement before
        // the queue receives them.
        final ArrayList<DownloadInfo> resumeInfoList = new ArrayList<DownloadInfo>();
        for(DownloadInfo bean : cachedDownloads.values()) {
            if(bean != null) {
                resumeInfoList.add(bean);
                sendProgressBroadcast(bean.getAppid(), -1, bean.getProgress());
            }
        }
        
        if (resumeInfoList.size() > 0) {
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.UPDATE_DOWNLOAD_STATUS_TO_START_BY_APPIDS",
                    resumeInfoList, SQLType.UPDATA,
                    "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
        }
        
        // The cache is cleared after queueing, so the same items are not resumed twice.
        startDownloadAll(cachedDownloads.values());
        cachedDownloads.clear();
    }

    /**
     * Shows the network toast only when a task was really running. It stops that task, then
     * snapshots it and every queued item into cachedDownloads, broadcasting each as 1. It finally
     * clears the queue and sets every row to stopped. The cache is emptied first, so an earlier
     * snapshot is replaced.
     */
    private void pauseForNetwork() {
        if(DaemonApplication.instance != null && hasActiveTask()) {
            Toast.makeText(DaemonApplication.instance, R.string.app_net_error, Toast.LENGTH_SHORT).show();
        }
        stopCurrent();
        cachedDownloads.clear();
        // The running item is parked only while process still holds its row.
        if (currentAppId > 0 && currentInfo != null) {
            cachedDownloads.put(currentInfo.getAppid(), currentInfo);
        }

        for ( BaseQueue queueItem : queue )
        {
            DownloadInfo bean = (DownloadInfo)queueItem;
            
            if ( bean != null ) {
                cachedDownloads.put(bean.getAppid(), bean);
                sendProgressBroadcast(bean.getAppid(), 1, bean.getProgress());
            }
        }
        Logger.debug(TAG, "appIdCache size:"+cachedDownloads.size()+" Download_AppId: "+currentAppId+" queryObjects size"+queue.size());
        clearQueue();
        DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_ALL_DOWNLOAD_STATUS_TO_STOP", null,
                SQLType.UPDATA,
                "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
    }

    /**
     * Called with the user's answer. The timestamp is refreshed even when allowed is false.
     */
    public final void setMobileAllowed(boolean allowed) {
        this.mobileAllowed = allowed;
        this.mobileAllowedTime = System.currentTimeMillis();
    }
    
    /**
     * Expires the permission lazily. For example, a permission given 31 minutes ago gives
     * 1,860,000 ms, which is more than 1,800,000, so the flag turns false and false is returned.
     */
    private boolean checkMobileAllowed() {
        if (mobileAllowed) {
            long duration = System.currentTimeMillis() - mobileAllowedTime;
            if (duration > 30 * 60 * 1000l) {
                setMobileAllowed(false);
            }
        }
        
        return mobileAllowed;
    }
    
    /**
     * Turns a patch item into a full download. It looks the app up by package and proceeds only if
     * the ids match. It clears the signature type and patch size, replaces the downloading row
     * with a new one built from the bean (state -3 when doStart is false), and saves the app row.
     * With doStart set, the item goes to the back of the queue.
     */
    private void resetDownload(DownloadInfo downloadInfo, boolean doStart) {
        final ListAppBean listAppBean = (ListAppBean)DbComptManager.getInstance().executeSql(
                "AppDbAdapter.QUERY_APP_BY_PACKAGENAME", downloadInfo.getPkname(),
                SQLType.QUERY, "TABLE_NAME_MARKETAPPLIST");
        if (listAppBean != null && listAppBean.getId() == downloadInfo.getAppid()) {
            listAppBean.setSignatureType(0);
            listAppBean.setPatchSize(0);
            // Broadcasts progress -1, with state -1 for a restart and -3 for a stopped reset.
            if (doStart)
                sendProgressBroadcast(downloadInfo.getAppid(), -1, -1);
            else
                sendProgressBroadcast(downloadInfo.getAppid(), -3, -1);
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID",
                    listAppBean.getId(), SQLType.DELETE,
                    "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            final DownloadInfo newDownloadInfo = new DownloadInfo(listAppBean);
            if (!doStart)
                newDownloadInfo.setDownloadstate(-3);
            DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.INIT_DOWNLOAD_APP",
                    newDownloadInfo,
                    SQLType.INSERT, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            DbComptManager.getInstance().executeSql("AppDbAdapter.UPGRADE_OR_INSERT_APP", listAppBean, SQLType.OTHER,
                    "TABLE_NAME_MARKETAPPLIST");
            if (doStart)
                super.addLast(newDownloadInfo, DaemonApplication.instance);
            
            // When the upgrade cache exists, it receives the changed bean, and the upgrade manager
            // is notified through ActivityNavigator.post.
            if (AppUpgradeManager2.upgradeAppCache != null) {
                AppUpgradeManager2.upgradeAppCache.put(listAppBean.getPkname(), listAppBean);
                ActivityNavigator.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        AppUpgradeManager2.getInstance().notifyCollectResult(true);
                    }
                });
            }
        }
    }
    
    /**
     * Acts only when the type changes. Type 4 parks everything. Type 3 dismisses any open dialog
     * and resumes both maps. Types 1 and 2 resume the cache when mobile is allowed, and otherwise
     * park and show the size dialog. Any other type only updates currentNetworkType.
     */
    @Override
    public void NetworkChangeNotify(int streamType) {
        if (currentNetworkType != streamType) {
            currentNetworkType = streamType;
            switch (currentNetworkType) {
                case 4:
                    pauseForNetwork();// 关闭当前的现有下载,并将其保留，恢复时继续下载
                    break;
                case 3:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    resumeCached(true);
                    AppUpgradeManager2.getInstance().notifyCollectResult(true);
                    break;
                case 1:
                case 2:
                    Logger.debug(TAG, "isDownloadOnMobile:"+checkMobileAllowed());
                    if (checkMobileAllowed()) {
                        resumeCached(false);
                    } else {
                        // Parks only when the cache is empty. pauseForNetwork would otherwise
                        // replace an earlier snapshot with the already cleared queue.
                        if(cachedDownloads.size() == 0) {
                            pauseForNetwork(); 
                        }
                        
                        // The size dialog appears only when something is actually waiting.
                        if (cachedDownloads.size() > 0) {
                            final double totalSizeMb = totalSizeMb();
                            dialog = DialogUtil.showSizeDialog(cachedDownloads.size(), totalSizeMb);
                            if (dialog != null) {
                                dialog.show();
                            }
                        }
                    }
                    break;
            }
        }
    }
    
    /**
     * Sums the remaining megabytes of the parked items, rounded to one decimal. For example, 12.34
     * + 3.0 = 15.34, which gives 15.3. An empty cache gives 0.0.
     */
    private double totalSizeMb() {
        double result = 0.0;
        if(cachedDownloads != null && cachedDownloads.size() > 0) {
            double total = 0.0;
            for(DownloadInfo info : cachedDownloads.values()) {
                total += info.getRemainSizeMb();
            }
            result = Math.round(total * 10.0) / 10.0;
        }
        return result;
    }
    
    /**
     * Always prints two decimals, so a speed of 1500 K/s is shown as 1.50 M/s.
     */
    public static DecimalFormat SIZE_FORMAT = new DecimalFormat("#.00");
    /**
     * -1 marks an unstarted measurement. The first calcSpeed call then only records a baseline.
     */
    static long speedStartTime = -1;
    private static double lastSpeedBytes = 0.0;
    public static String speedText = "0K/s";
    /**
     * Holds the last five speed samples in K/s. downloadApk's finally sets it to null, and
     * calcSpeed creates it again.
     */
    static ArrayList<Double> speedSamples = null;

    /**
     * Uses the smaller of progress and fileSize, with 0.1 as a floor. The first call after a reset
     * records a baseline and returns 0K/s. Later calls add a sample when the byte count grew and
     * time advanced, keep five samples, and format their average into speedText.
     */
    private static String calcSpeed(double currentSize, double totalSize) {
        if (currentSize < totalSize)
            totalSize = currentSize;
        if (totalSize <= 0)
            totalSize = 0.1;

        String result;
        if (speedStartTime == -1) {
            speedSamples = new ArrayList<Double>();
            speedStartTime = System.currentTimeMillis();
            lastSpeedBytes = totalSize;
            speedText = result = "0K/s";
        } else {
            long currentTime = System.currentTimeMillis();
            /*
             * 仅在数据量增加且时间推进时采样
             */
            if (totalSize >= lastSpeedBytes
                    && currentTime > speedStartTime) {
                // For example, 512,000 new bytes over 2000 ms gives 500 KB / 2 s = 250 K/s.
                double tempSpeed = (totalSize - lastSpeedBytes)
                        / 1024 / ((currentTime - speedStartTime) / 1000.0);

                // Drops the oldest sample once five are held, so the average covers at most the
                // last five updates.
                if (speedSamples != null && speedSamples.size() >= 5) {
                    speedSamples.remove(0);
                }
                if (speedSamples != null) {
                    speedSamples.add(tempSpeed);
                }

                lastSpeedBytes = totalSize;
                speedStartTime = currentTime;
            }

            if (speedSamples != null && speedSamples.size() > 0) {
                double total = 0.0f;
                for (double v : speedSamples) {
                    total += v;
                }
                final StringBuffer sb = new StringBuffer();
                final double speed = total / speedSamples.size();
                // Below 1 shows <1K/s. Above 1000 shows megabytes with two decimals. Otherwise it
                // shows whole kilobytes, so 250.7 prints as 250K/s.
                if (speed < 1)
                    sb.append("<1K/s");
                else if (speed > 1000)
                    sb.append(SIZE_FORMAT.format((speed / 1000))).append(
                            "M/s");
                else
                    sb.append((int) speed).append("K/s");
                speedText = sb.toString();
            }
            result = speedText;
        }
        return result;
    }
}
