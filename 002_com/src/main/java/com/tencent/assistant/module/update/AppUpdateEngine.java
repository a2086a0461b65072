/*
 * Keeps the single in-memory list of available app updates and the set of updates the user chose
 * to ignore, and keeps both in line with server replies and local package changes. Construction
 * loads the persisted update map, reloads ignore items from the database, registers for local APK
 * changes and builds a SelfUpdater. A server reply whose sequence number matches requestSeq is
 * filtered against installed versions, persisted, pushed to UpdateManager and reported for stats.
 * Ignore entries are pruned to versions still in the cache; entries of removed packages are parked
 * in pendingIgnoreSet and restored when the package shows up again. Changes are announced through
 * the app event handler message codes 1015 to 1019.
 */
package com.tencent.assistant.module.update;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.qq.taf.jce.JceStruct;
import com.tencent.assistant.AppConfig;
import com.tencent.assistant.db.helper.AppDbHelper;
import com.tencent.assistant.localres.InstalledAppSorter;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.listener.ApkChangeListener;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.manager.AppManager;
import com.tencent.assistant.manager.notification.NotificationManager2;
import com.tencent.assistant.model.SimpleAppModel;
import com.tencent.assistant.module.BaseUpdateEngine;
import com.tencent.assistant.module.UpdateManager;
import com.tencent.assistant.protocol.jce.AppInfoForIgnore;
import com.tencent.assistant.protocol.jce.AppInfoForUpdate;
import com.tencent.assistant.protocol.jce.AppUpdateInfo;
import com.tencent.assistant.protocol.jce.GetAppUpdateRequest;
import com.tencent.assistant.protocol.jce.GetAppUpdateResponse;
import com.tencent.assistant.protocol.jce.LbsData;
import com.tencent.assistant.protocol.jce.PushInfo;
import com.tencent.assistant.selfupdate.SelfUpdateListener;
import com.tencent.assistant.selfupdate.SelfUpdater;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.StatUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;
import com.tencent.assistant.utils.TimeUtil;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppUpdateEngine extends BaseUpdateEngine {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static AppUpdateEngine instance = null;
    /**
     * Starting value for retryCount, so retryStartUpdate calls SelfUpdater.startUpdate at most
     * this many times.
     */
    static int maxRetryCount = 2;
    /**
     * Runs on the main looper. onLocalApkChanged removes any queued message 3 before posting a new
     * one 3000 ms out, so a burst of installs yields one refresh.
     */
    static Handler refreshHandler = new RefreshHandler(AstApp.getInstance().getMainLooper());

    LbsData lbsData;

    GetAppUpdateRequest updateRequest = new GetAppUpdateRequest();

    /**
     * -1 means no request is outstanding; replies carrying any other sequence number are dropped
     * by both result callbacks.
     */
    int requestSeq = -1;

    SelfUpdater selfUpdater = null;

    /**
     * Decremented by retryStartUpdate; once it reaches 0 further retries return false without
     * calling the updater.
     */
    int retryCount = maxRetryCount;

    private SelfUpdateListener selfUpdateListener = new SelfUpdateCallback(this);

    private ApkChangeListener apkChangeListener = new LocalResCallbackImpl(this);

    private UpdateInfoCache updateInfoCache = new UpdateInfoCache();

    AppDbHelper dbHelper = new AppDbHelper(AstApp.getInstance());

    /**
     * Lookups build fresh IgnoreItem objects, so membership depends on IgnoreItem's equals and
     * hashCode rather than object identity.
     */
    private HashSet ignoreSet = new HashSet();

    // Ignore entries of removed apps, restored when the app is added again
    private HashSet pendingIgnoreSet = new HashSet();

    public static synchronized AppUpdateEngine getInstance() {
        AppUpdateEngine appUpdateEngine;
        synchronized (AppUpdateEngine.class) {
            if (instance == null) {
                instance = new AppUpdateEngine();
            }
            appUpdateEngine = instance;
        }
        return appUpdateEngine;
    }

    /**
     * The cache is filled before the APK listener is registered, so change callbacks never run
     * against an empty cache.
     */
    private AppUpdateEngine() {
        loadCachedUpdates();
        LocalResManager.getInstance().addListener(this.apkChangeListener);
        this.selfUpdater = new SelfUpdater(AstApp.getInstance(), this.selfUpdateListener);
    }

    /**
     * The cache must be replaced before reloadIgnoreItems, because that method prunes ignore
     * entries against the cache contents; message 1017 then tells listeners the list changed.
     */
    final void loadCachedUpdates() {
        this.updateInfoCache.replaceAll(AppManager.getInstance().getUpdateMap());
        reloadIgnoreItems();
        AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1017));
    }

    /**
     * With maxRetryCount 2 the first two calls return startUpdate's result and the third returns
     * false without touching the updater.
     */
    final boolean retryStartUpdate() {
        boolean startUpdate;
        if (this.retryCount > 0) {
            this.retryCount--;
            startUpdate = this.selfUpdater.startUpdate();
        } else {
            startUpdate = false;
        }
        return startUpdate;
    }

    final void stopUpdater() {
        if (this.selfUpdater != null) {
            this.selfUpdater.stop();
        }
    }

    /**
     * Code 2 drops the package's cached update and ignore entries and persists the new snapshot;
     * code 1 schedules a delayed refresh and restores parked ignore entries; 3 and any other code
     * do nothing.
     */
    final void onLocalApkChanged(int i, String str, int i2) {
        if (i == 2) {
            this.updateInfoCache.remove(str);
            removeIgnoreByPackage(str);
            AppManager.getInstance().saveUpdateMap(this.updateInfoCache.snapshot());
            AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1017));
        } else if (i != 3 && i == 1) {
            refreshHandler.removeMessages(3);
            Message message = new Message();
            message.what = 3;
            refreshHandler.sendMessageDelayed(message, 3000);
            // Package names match case-insensitively, and the iterator's own remove is used so the
            // set can shrink while it is walked.
            Iterator it = this.pendingIgnoreSet.iterator();
            while (it.hasNext()) {
                IgnoreItem ignoreItem = (IgnoreItem) it.next();
                if (ignoreItem.packageName.equalsIgnoreCase(str)) {
                    addIgnoreItem(ignoreItem);
                    it.remove();
                }
            }
        }
    }

    /**
     * Builds the stat payload "pushId|busiMsgID|msgType|flag": uiType 2024 always ends in 0,
     * 201003 ends in isPush, any other uiType sends an empty string. With pushId 7, busiMsgID "x",
     * msgType 1 and isPush 2 it gives "7|x|1|2"; a null pushInfo contributes 0, "" and 0.
     */
    private void reportPushStat(int uiType, PushInfo pushInfo, byte[] pushModel, int isPush) {
        String str = "";
        long seriesAppId = pushInfo != null ? pushInfo.pushId : 0;
        byte pushMsgType = pushInfo != null ? pushInfo.msgType : 0;
        String busiMsgID = pushInfo != null ? pushInfo.extraMap.get("extra_key_4") : "";
        if (uiType == 2024) {
            str = seriesAppId + "|" + busiMsgID + "|" + ((int) pushMsgType) + "|0";
        } else if (uiType == 201003) {
            str = seriesAppId + "|" + busiMsgID + "|" + ((int) pushMsgType) + "|" + isPush;
        }
        StatEvent event = new StatEvent(uiType, 2000, "-1", 100, str);
        event.value = seriesAppId;
        event.extraData = pushModel;
        event.reportNow = true;
        StatUtils.report(6, event);
    }

    @Override
    protected void onRequestSuccessed(int seqno, JceStruct req, JceStruct rsp) {
        XLog.i("Aldo", "AppUpdateEngine onRequestSuccessed");
        if (this.requestSeq == seqno) {
            this.requestSeq = -1;
            // This success time is the lower bound filterRecentlyUpdated uses for the next
            // incremental candidate list.
            AppConfig.getInstance().set("app_update_refresh_suc_time", Long.valueOf(System.currentTimeMillis()));
            if (rsp != null && (rsp instanceof GetAppUpdateResponse)) {
                GetAppUpdateResponse response = (GetAppUpdateResponse) rsp;
                ArrayList<AppUpdateInfo> updatefilered = mergeUpdateInfos(response.getAppUpdateInfoMap());
                byte[] pushModel = null;
                // The first surviving update's extraData is the push model attached to both the
                // stat events and the notification.
                if (updatefilered != null && updatefilered.size() > 0) {
                    pushModel = updatefilered.get(0).extraData;
                }
                reportPushStat(2024, response.pushInfo, pushModel, 0);
                // A notification is shown only when the app is in the background, notifications
                // are enabled and the reply carries pushInfo. Otherwise a 201003 stat records why:
                // 2 when the app is in front, 1 when notifications are off, 3 when pushInfo is
                // missing.
                if (AstApp.getInstance().isAppFront() || !AppConfig.getInstance().isNotifyEnabled()) {
                    int whatNotify = 1;
                    if (AstApp.getInstance().isAppFront()) {
                        whatNotify = 2;
                    } else if (AppConfig.getInstance().isNotifyEnabled()) {
                        whatNotify = 3;
                    }
                    reportPushStat(201003, response.pushInfo, pushModel, whatNotify);
                } else if (response.pushInfo != null) {
                    NotificationManager2.getInstance().notifyUpdate(112, response.pushInfo, pushModel, false);
                } else {
                    reportPushStat(201003, response.pushInfo, pushModel, 3);
                }
                // Runs after mergeUpdateInfos has replaced the cache, so reloading ignore items
                // drops entries whose versions are no longer offered.
                saveUpdateSizes(updatefilered);
                reloadIgnoreItems();
            }
            // Sent even when the reply is not a GetAppUpdateResponse, so listeners and
            // UpdateManager are refreshed from the existing cache.
            AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1015));
            UpdateManager.getInstance().setUpdates(getUpdateInfos());
            UpdateManager.getInstance().notifyUpdateChanged();
        }
    }

    @Override
    protected void onRequestFailed(int seqno, int errorCode, JceStruct req, JceStruct rsp) {
        XLog.i("Aldo", "AppUpdateEngine onRequestFailed");
        if (this.requestSeq == seqno) {
            this.requestSeq = -1;
            // Clearing requestSeq first means a late duplicate failure for the same request cannot
            // start a second FailureRetryTask.
            TemporaryThreadManager.get().start(new FailureRetryTask(this));
            AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1016));
        }
    }

    /**
     * Walks keys 1 to 3; key 0's list is put in front of key 1's, and keys outside 0 to 3 are
     * discarded. Example: {0:[A], 1:[B], 3:[C]} becomes key 1 [A, B] and key 3 [C] before
     * filtering. A key whose filtered list is empty is left out of the map that is persisted and
     * put in the cache. The returned list joins all kept entries in key order.
     */
    private ArrayList mergeUpdateInfos(Map updateInfos) {
        ArrayList<AppUpdateInfo> allUpdateList = new ArrayList<>();
        Map newMap = new Hashtable();
        for (int key = 1; key <= 3; key++) {
            ArrayList<AppUpdateInfo> typeList = (ArrayList) updateInfos.get(Integer.valueOf(key));
            if (key == 1) {
                ArrayList<AppUpdateInfo> tmplist = (ArrayList) updateInfos.get(Integer.valueOf(0));
                if (tmplist != null && !tmplist.isEmpty()) {
                    if (typeList == null) {
                        typeList = new ArrayList<>();
                    }
                    // addAll(0, ...) inserts into the list taken from the response map, so that
                    // list itself is modified.
                    typeList.addAll(0, tmplist);
                }
            }
            ArrayList<AppUpdateInfo> updateList = filterNewerUpdates(typeList);
            if (updateList != null && !updateList.isEmpty()) {
                allUpdateList.addAll(updateList);
                newMap.put(Integer.valueOf(key), updateList);
            }
        }
        AppManager.getInstance().saveUpdateMap(newMap);
        this.updateInfoCache.replaceAll(newMap);
        return allUpdateList;
    }

    /**
     * Keeps an entry only if it has a package name, the package is installed, and the installed
     * versionCode is lower: installed 10 with offered 12 is kept, while offered 10 or an
     * uninstalled package is dropped. A null or empty input is returned unchanged.
     */
    private ArrayList filterNewerUpdates(ArrayList updatelist) {
        if (!(updatelist == null || updatelist.isEmpty())) {
            ArrayList updateList = new ArrayList();
            for (int j = 0; j < updatelist.size(); j++) {
                AppUpdateInfo item = (AppUpdateInfo) updatelist.get(j);
                if (!TextUtils.isEmpty(item.packageName)) {
                    LocalApkInfo loaclapk = LocalResManager.getInstance().getLocalApkInfo(item.packageName);
                    if (loaclapk != null && loaclapk.versionCode < item.versionCode) {
                        updateList.add(item);
                    }
                }
            }
            updatelist = updateList;
        }
        return updatelist;
    }

    /**
     * Only positive sizes are passed on; a null or empty list leaves LocalResManager's sizes
     * untouched.
     */
    private void saveUpdateSizes(List updatelist) {
        if (updatelist != null && !updatelist.isEmpty()) {
            Map fileSizeMap = new HashMap();
            Iterator it = updatelist.iterator();
            while (it.hasNext()) {
                AppUpdateInfo info = (AppUpdateInfo) it.next();
                if (info.fileSize > 0) {
                    fileSizeMap.put(info.packageName, Long.valueOf(info.fileSize));
                }
            }
            LocalResManager.getInstance().setUpdateSizes(fileSizeMap);
        }
    }

    /**
     * Only registers the APK listener again; it does not contact the server.
     */
    public void refreshUpdateInfos() {
        XLog.i("Aldo", "AppUpdateEngine refreshUpdateInfos");
        LocalResManager.getInstance().addListener(this.apkChangeListener);
    }

    public void checkUpdateInBackground() {
        TemporaryThreadManager.get().start(new CheckUpdateTask(this));
    }

    public void requestUpdateLaunch(REQUEST_LANUCH_TYPE requestlaunchType, Map extras) {
        TemporaryThreadManager.get().start(new LaunchRequestTask(this, requestlaunchType, extras));
    }

    /**
     * Returns null rather than an empty list when no installed or recently changed APKs remain, so
     * callers must check for null.
     */
    ArrayList getLocalUpdateCandidates(boolean recentlyUpdatedOnly) {
        boolean isExist;
        List<LocalApkInfo> sortedApks = LocalResManager.getInstance().getLocalApkList();
        InstalledAppSorter.sort(sortedApks);
        if (recentlyUpdatedOnly) {
            sortedApks = filterRecentlyUpdated(sortedApks);
        }
        ArrayList<AppInfoForUpdate> updateInfos = null;
        if (sortedApks == null || sortedApks.isEmpty()) {
            isExist = false;
        } else {
            isExist = true;
        }
        if (isExist) {
            updateInfos = toAppInfoForUpdates(sortedApks);
        }
        return updateInfos;
    }

    private void reloadIgnoreItems() {
        this.ignoreSet.clear();
        this.ignoreSet.addAll(this.dbHelper.loadIgnoreItems());
        retainValidIgnoreItems();
    }

    /**
     * Copies package name, version code and version name of each ignore item into the
     * AppInfoForIgnore form; order follows the hash set's iteration.
     */
    final ArrayList buildIgnoreInfos() {
        ArrayList<AppInfoForIgnore> ignorelist = new ArrayList<>();
        Iterator it = this.ignoreSet.iterator();
        while (it.hasNext()) {
            IgnoreItem ignoreItem = (IgnoreItem) it.next();
            AppInfoForIgnore info = new AppInfoForIgnore();
            info.setPackageName(ignoreItem.packageName);
            info.setVersionCode(ignoreItem.versionCode);
            info.setVersionName(ignoreItem.versionName);
            ignorelist.add(info);
        }
        return ignorelist;
    }

    /**
     * A positive appId is sent in place of the package name; otherwise packageName is set and
     * appId keeps its default.
     */
    private ArrayList toAppInfoForUpdates(List apklist) {
        ArrayList updatelist = new ArrayList();
        Iterator it = apklist.iterator();
        while (it.hasNext()) {
            LocalApkInfo localApkInfo = (LocalApkInfo) it.next();
            AppInfoForUpdate updateInfo = new AppInfoForUpdate();
            if (localApkInfo.appId > 0) {
                updateInfo.appId = localApkInfo.appId;
            } else {
                updateInfo.packageName = localApkInfo.packageName;
            }
            updateInfo.versionCode = localApkInfo.versionCode;
            updateInfo.versionName = localApkInfo.versionName;
            updateInfo.signatureMd5 = localApkInfo.signatureMd5;
            updateInfo.manifestMd5 = localApkInfo.manifestMd5;
            updateInfo.fileMd5 = localApkInfo.getFileMd5();
            updateInfo.appFlags = localApkInfo.appFlags;
            updateInfo.installTime = localApkInfo.installTime;
            updateInfo.grayVersionCode = localApkInfo.grayVersionCode;
            updatelist.add(updateInfo);
        }
        return updatelist;
    }

    /**
     * Keeps APKs modified today at or after the last successful refresh. lastrefresh defaults to
     * 0, so before any success every APK modified today passes.
     */
    private List filterRecentlyUpdated(List apklist) {
        long lastrefresh = AppConfig.getInstance().getLong("app_update_refresh_suc_time", 0);
        List recentlyUpdatedApkList = new ArrayList();
        int size = apklist.size();
        for (int i = 0; i < size; i++) {
            LocalApkInfo localApkInfo = (LocalApkInfo) apklist.get(i);
            if (TimeUtil.getDayDiff(localApkInfo.lastModified) == 0 && localApkInfo.lastModified >= lastrefresh) {
                recentlyUpdatedApkList.add(localApkInfo);
            }
        }
        return recentlyUpdatedApkList;
    }

    public List getUpdateInfos() {
        return this.updateInfoCache.getAll();
    }

    public AppUpdateInfo getUpdateInfo(String packageName) {
        return this.updateInfoCache.get(packageName);
    }

    public boolean hasUpdate(String packageName) {
        return getUpdateInfo(packageName) != null;
    }

    public ArrayList getUpdateInfosByPkg(String packageName) {
        return this.updateInfoCache.getAllByPackage(packageName);
    }

    /**
     * Returns the live set, not a copy, so callers see and can disturb later changes.
     */
    public synchronized Set getIgnoreSet() {
        return this.ignoreSet;
    }

    /**
     * Accepts only packages that have a cached update, and returns true even if that exact item
     * was already ignored, since addIgnoreItem then does nothing.
     */
    public synchronized boolean ignoreApp(SimpleAppModel appModel) {
        boolean isIgnored;
        if (appModel == null || !this.updateInfoCache.contains(appModel.packageName)) {
            isIgnored = false;
        } else {
            addIgnoreItem(new IgnoreItem(appModel.packageName, appModel.versionName, appModel.versionCode));
            isIgnored = true;
        }
        return isIgnored;
    }

    /**
     * A duplicate or null item is a no-op; a new one sends 1018 and notifies on a background
     * thread.
     */
    private void addIgnoreItem(IgnoreItem ignoreItem) {
        if (ignoreItem != null && !this.ignoreSet.contains(ignoreItem)) {
            this.ignoreSet.add(ignoreItem);
            AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1018));
            notifyIgnoreAdded(ignoreItem);
        }
    }

    /**
     * Works on a copy so the set is not changed while iterating. Every matching entry is removed,
     * but only the first one is announced with 1019 and parked in pendingIgnoreSet for
     * restoration.
     */
    private synchronized void removeIgnoreByPackage(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            ArrayList<IgnoreItem> myList = new ArrayList<>(this.ignoreSet);
            List tobeRemovedItemList = new ArrayList();
            Iterator it = myList.iterator();
            while (it.hasNext()) {
                IgnoreItem item = (IgnoreItem) it.next();
                if (item.packageName.equalsIgnoreCase(packageName)) {
                    tobeRemovedItemList.add(item);
                }
            }
            if (!tobeRemovedItemList.isEmpty()) {
                this.ignoreSet.removeAll(tobeRemovedItemList);
                AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1019));
                notifyIgnoreRemoved((IgnoreItem) tobeRemovedItemList.get(0));
                this.pendingIgnoreSet.add(tobeRemovedItemList.get(0));
                tobeRemovedItemList.clear();
            }
        }
    }

    /**
     * Removal needs an exact package, versionName and versionCode match; an item for another
     * version stays ignored.
     */
    public synchronized void unignoreApp(SimpleAppModel appModel) {
        if (appModel != null) {
            IgnoreItem item = new IgnoreItem(appModel.packageName, appModel.versionName, appModel.versionCode);
            if (this.ignoreSet.contains(item)) {
                this.ignoreSet.remove(item);
                AstApp.getInstance().getEventHandler().sendMessage(AstApp.getInstance().getEventHandler().obtainMessage(1019));
                notifyIgnoreRemoved(item);
            }
        }
    }

    /**
     * Keeps an ignore item only while the cache offers that exact version. Example: ignoring
     * version 5 survives until a reply offers version 6, then the item is dropped and the new
     * update shows again.
     */
    private void retainValidIgnoreItems() {
        List list = new ArrayList();
        Iterator it = this.updateInfoCache.getAll().iterator();
        while (it.hasNext()) {
            AppUpdateInfo item = (AppUpdateInfo) it.next();
            IgnoreItem ignoreItem = new IgnoreItem(item.packageName, item.versionName, item.versionCode);
            if (this.ignoreSet.contains(ignoreItem)) {
                list.add(ignoreItem);
            }
        }
        this.ignoreSet.clear();
        this.ignoreSet.addAll(list);
    }

    private void notifyIgnoreAdded(IgnoreItem item) {
        TemporaryThreadManager.get().start(new NotifyAddTask(this, item));
    }

    private void notifyIgnoreRemoved(IgnoreItem item) {
        TemporaryThreadManager.get().start(new NotifyRemoveTask(this, item));
    }

    /**
     * pageId is handed straight to the cache's per-type lookup; the null check only returns null
     * if the cache field were missing.
     */
    public List getUpdateInfosByType(int pageId) {
        if (this.updateInfoCache != null) {
            return this.updateInfoCache.getByType(pageId);
        }
        return null;
    }

    /**
     * Passed to LaunchRequestTask to choose which kind of update request it starts.
     */
    public enum REQUEST_LANUCH_TYPE {
        TYPE_COMMON_UPDATE,
        TYPE_APP_UNINSTALL
    }
}
