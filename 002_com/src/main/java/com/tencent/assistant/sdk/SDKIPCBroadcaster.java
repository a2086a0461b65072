/*
 * Relays download-state changes from the app's UI event dispatcher to IPC resolvers, which are
 * registered under string keys, and queues the resolvers' responses for broadcasting.
 * handleUIEvent turns each event into a download task. shouldDispatch drops tasks without host
 * fields and state updates that repeat or come too often. dispatchDownloadInfo then picks the
 * resolvers whose package name and version code match the task. registerResolver adds resolvers
 * without duplicates and turns the poller on, and removeResolverKey drops a key and turns it off
 * once no keys remain. The static resolvers map, the resolver lists and downloadStates are guarded
 * by lock, and BroadcastQueue and ResolverPoller run on daemon threads started in initialize.
 */
package com.tencent.assistant.sdk;

import android.os.Message;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.download.SimpleDownloadInfo;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.plugin.UserStateInfo;
import com.tencent.assistant.sdk.param.jce.IPCBaseParam;
import com.tencent.assistant.utils.XLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class SDKIPCBroadcaster implements UIEventListener {
    private static SDKIPCBroadcaster instance;
    private static AstApp app;
    private SDKIPCBroadcaster.BroadcastQueue broadcastQueue;
    /**
     * Maps a downloadTicket to a DownloadStateRecord holding the last state passed on, when it was
     * recorded and whether it was a throttled progress update.
     */
    private ConcurrentHashMap downloadStates = new ConcurrentHashMap();
    /**
     * Key to its last registration time in ms; refreshed on every registerResolver call for that
     * key and removed with the key.
     */
    ConcurrentHashMap lastTimes = new ConcurrentHashMap();
    private Object lock = new Object();
    private ResolverPoller pollRunnable;
    /**
     * Key to an ArrayList of IPCResolver; static, so it is shared by every instance.
     */
    static ConcurrentHashMap resolvers = new ConcurrentHashMap();

    /**
     * Each construction starts two more daemon threads and registers this object for the events
     * again; getInstance keeps one shared instance.
     */
    public SDKIPCBroadcaster() {
        initialize();
    }

    /**
     * The static synchronized method and the inner block lock the same class monitor, so the
     * instance is created lazily and only once.
     */
    public static synchronized SDKIPCBroadcaster getInstance() {
        SDKIPCBroadcaster broadcaster;
        synchronized (SDKIPCBroadcaster.class) {
            if (instance == null) {
                instance = new SDKIPCBroadcaster();
            }
            broadcaster = instance;
        }
        return broadcaster;
    }

    public void initialize() {
        this.broadcastQueue = new SDKIPCBroadcaster.BroadcastQueue(this);
        Thread thread = new Thread(this.broadcastQueue);
        thread.setDaemon(true);
        thread.start();
        this.pollRunnable = new ResolverPoller(this);
        Thread thread2 = new Thread(this.pollRunnable);
        thread2.setDaemon(true);
        thread2.start();
        app = AstApp.getInstance();
        // Of the nine codes subscribed here, 1023 and 1012 reach the default branch of
        // handleUIEvent and are ignored once the task lookup is done.
        app.getEventDispatcher().addUIEventListener(1002, this);
        app.getEventDispatcher().addUIEventListener(1004, this);
        app.getEventDispatcher().addUIEventListener(1006, this);
        app.getEventDispatcher().addUIEventListener(1005, this);
        app.getEventDispatcher().addUIEventListener(1007, this);
        app.getEventDispatcher().addUIEventListener(1008, this);
        app.getEventDispatcher().addUIEventListener(1022, this);
        app.getEventDispatcher().addUIEventListener(1023, this);
        app.getEventDispatcher().addUIEventListener(1012, this);
    }

    /**
     * A String obj is treated as a download ticket; background downloads end handling at once, and
     * a non-String obj leaves downloadTask2 null.
     */
    public void handleUIEvent(Message message) {
        DownloadTask2 downloadTask2;
        if ((message.obj instanceof String) && !TextUtils.isEmpty((String) message.obj)) {
            downloadTask2 = DownloadManager2.getInstance().getDownloadInfo((String) message.obj);
            if (downloadTask2 != null && downloadTask2.isBackgroundDownload()) {
                return;
            }
        } else {
            downloadTask2 = null;
        }
        switch (message.what) {
            case 1002:
            case 1007:
                // Clears a nonzero error code on the task itself, then falls through to the
                // dispatch after the switch, as 1004 and 1005 do directly.
                if (downloadTask2 != null && downloadTask2.errorCode != 0) {
                    downloadTask2.errorCode = 0;
                }
                break;
            case 1004:
            case 1005:
                break;
            case 1006:
                if (downloadTask2 != null) {
                    // a download added while offline gets the -15 error code
                    if (!NetworkUtils.isNetworkActive() && downloadTask2 != null && downloadTask2.errorCode == 0) {
                        downloadTask2.errorCode = -15;
                    }
                    if (shouldDispatch(downloadTask2)) {
                        dispatchDownloadInfo(downloadTask2);
                        return;
                    }
                }
                return;
            case 1008:
                // Here obj is the task itself, and the clone keeps the DELETED state off the
                // original; DELETED is sent only if no installed app matches the package,
                // versionCode and grayVersionCode.
                if ((message.obj instanceof DownloadTask2)) {
                    DownloadTask2 original = (DownloadTask2) message.obj;
                    DownloadTask2 clone = original.clone();
                    if (LocalResManager.getInstance().getInstalledApp(clone.packageName, clone.versionCode, clone.grayVersionCode) == null) {
                        clone.downloadState = SimpleDownloadInfo.DownloadState.DELETED;
                        if (shouldDispatch(clone)) {
                            // The record that shouldDispatch just wrote is dropped, so
                            // dispatchDownloadInfo passes isProgressUpdate false and a later event
                            // for this ticket counts as new.
                            this.downloadStates.remove(original.downloadTicket);
                            dispatchDownloadInfo(clone);
                        }
                        return;
                    }
                }
                return;
            case 1022:
                // shouldDispatch records the original task's state, not INSTALLING, because the
                // clone is made afterwards.
                if (shouldDispatch(downloadTask2)) {
                    DownloadTask2 clone2 = downloadTask2.clone();
                    clone2.downloadState = SimpleDownloadInfo.DownloadState.INSTALLING;
                    dispatchDownloadInfo(clone2);
                    return;
                }
                return;
            default:
                return;
        }
        // Reached only for 1002, 1004, 1005 and 1007.
        if (shouldDispatch(downloadTask2)) {
            dispatchDownloadInfo(downloadTask2);
        }
    }

    private boolean shouldDispatch(DownloadTask2 downloadTask2) {
        // Short-circuit order means updateDownloadState, which writes the record, runs only for
        // non-null tasks with both hostAppId and hostPackageName.
        return downloadTask2 != null && !TextUtils.isEmpty(downloadTask2.hostAppId) && !TextUtils.isEmpty(downloadTask2.hostPackageName) && updateDownloadState(downloadTask2);
    }

    // records the new state; repeated DOWNLOADING updates are passed on at most once per second
    private boolean updateDownloadState(DownloadTask2 downloadTask2) {
        boolean result;
        synchronized (this.lock) {
            if (this.downloadStates.containsKey(downloadTask2.downloadTicket)) {
                DownloadStateRecord record = (DownloadStateRecord) this.downloadStates.get(downloadTask2.downloadTicket);
                SimpleDownloadInfo.DownloadState lastState = record.state;
                long lastTime = record.updateTime;
                // Example: DOWNLOADING recorded at t=0, then DOWNLOADING at t=500 returns false
                // and keeps the t=0 record; at t=1200 it returns true and stores a record flagged
                // as a progress update. Exactly 1000 ms still returns false because the test is
                // strict.
                if (lastState == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                    if (downloadTask2.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING) {
                        if (System.currentTimeMillis() - lastTime > 1000) {
                            this.downloadStates.put(downloadTask2.downloadTicket, new DownloadStateRecord(this, downloadTask2.downloadState, System.currentTimeMillis(), true));
                            result = true;
                        } else {
                            result = false;
                        }
                    } else {
                        this.downloadStates.put(downloadTask2.downloadTicket, new DownloadStateRecord(this, downloadTask2.downloadState, System.currentTimeMillis(), false));
                        result = true;
                    }
                } else {
                    // For any other previous state the record is always refreshed, but the same
                    // state repeated (PAUSED then PAUSED, say) returns false.
                    this.downloadStates.put(downloadTask2.downloadTicket, new DownloadStateRecord(this, downloadTask2.downloadState, System.currentTimeMillis(), false));
                    if (lastState == downloadTask2.downloadState) {
                        result = false;
                    } else {
                        result = true;
                    }
                }
            } else {
                this.downloadStates.put(downloadTask2.downloadTicket, new DownloadStateRecord(this, downloadTask2.downloadState, System.currentTimeMillis(), false));
                result = true;
            }
        }
        return result;
    }

    /**
     * Walks every key and a snapshot of its list. A resolver matches when its versionCode string
     * equals the task's versionCode in decimal and its packageName equals the task's; for example
     * "120" matches 120 but "0120" does not. Each match queues one BroadcastItem, so one task can
     * yield several broadcasts across keys.
     */
    public void dispatchDownloadInfo(DownloadTask2 downloadTask2) {
        if (downloadTask2 != null) {
            synchronized (this.lock) {
                Iterator it = resolvers.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String str = (String) it.next();
                    ArrayList arrayList = (ArrayList) resolvers.get(str);
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.addAll(arrayList);
                    Iterator it2 = arrayList2.iterator();
                    while (it2.hasNext()) {
                        IPCResolver resolver = (IPCResolver) it2.next();
                        if (resolver != null) {
                            IPCBaseParam param = resolver.getBaseParam();
                            if (param != null && !TextUtils.isEmpty(param.versionCode) && param.versionCode.equals(String.valueOf(downloadTask2.versionCode)) && !TextUtils.isEmpty(param.packageName) && param.packageName.equals(downloadTask2.packageName)) {
                                // Passes on whether this update was a throttled DOWNLOADING
                                // repeat; with no record, as after a delete event, false is used.
                                DownloadStateRecord record = (DownloadStateRecord) this.downloadStates.get(downloadTask2.downloadTicket);
                                if (record != null) {
                                    resolver.setDownloadInfo(downloadTask2, record.isProgressUpdate);
                                } else {
                                    resolver.setDownloadInfo(downloadTask2, false);
                                }
                                this.broadcastQueue.enqueue(new BroadcastItem(this, str, resolver.buildDownloadResponse()));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Singleton resolvers are never stored; a response is queued only if the key has the
     * "__plugin_ipc_" prefix.
     */
    private void dispatchSingleton(String str, IPCResolver resolver) {
        if (isPluginKey(str)) {
            this.broadcastQueue.enqueue(new BroadcastItem(this, str, resolver.buildResponse()));
        }
    }

    private boolean isPluginKey(String str) {
        return !TextUtils.isEmpty(str) && str.startsWith("__plugin_ipc_");
    }

    /**
     * Updates UserStateResolvers in map order, iterating the live lists; at the first one under a
     * plugin key it queues that resolver's response and returns, so resolvers after it are not
     * updated.
     */
    public void onUserStateChanged(UserStateInfo userStateInfo) {
        if (userStateInfo != null) {
            synchronized (this.lock) {
                Iterator it = resolvers.keySet().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    String str = (String) it.next();
                    Iterator it2 = ((ArrayList) resolvers.get(str)).iterator();
                    while (it2.hasNext()) {
                        IPCResolver resolver = (IPCResolver) it2.next();
                        if (resolver != null && (resolver instanceof UserStateResolver)) {
                            ((UserStateResolver) resolver).setUserState(userStateInfo);
                            if (isPluginKey(str)) {
                                this.broadcastQueue.enqueue(new BroadcastItem(this, str, resolver.buildResponse()));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Singleton resolvers only get a one-off response. For others, any download info matching the
     * package and numeric versionCode (gray version 0) gets the resolver's host fields. A
     * non-numeric versionCode throws NumberFormatException, which is caught, so registration still
     * goes on.
     */
    public void registerResolver(String str, IPCResolver resolver) {
        DownloadTask2 downloadInfo;
        if (resolver instanceof SingletonResolver) {
            dispatchSingleton(str, resolver);
            return;
        }
        try {
            if (!(resolver.baseParam == null || TextUtils.isEmpty(resolver.baseParam.versionCode) || (downloadInfo = DownloadManager2.getInstance().getAppDownloadInfo(resolver.baseParam.packageName, Integer.valueOf(resolver.baseParam.versionCode).intValue(), 0)) == null)) {
                downloadInfo.hostAppId = resolver.baseParam.hostAppId;
                downloadInfo.hostPackageName = resolver.getHostPackageName();
                downloadInfo.hostVersion = resolver.getHostVersion();
            }
        } catch (NumberFormatException e) {
            // version code is not a number; no download info to update
        }
        // The poller is turned on and the key's time is refreshed before the duplicate check, so
        // this also happens for a resolver that ends up not being added.
        this.pollRunnable.setRunning(true);
        this.lastTimes.put(str, Long.valueOf(System.currentTimeMillis()));
        synchronized (this.lock) {
            ArrayList arrayList = (ArrayList) resolvers.get(str);
            if (arrayList == null) {
                arrayList = new ArrayList();
                resolvers.put(str, arrayList);
            }
            // An empty list takes any resolver; a non-empty list rejects one with a null base
            // param. It also rejects one whose versionCode, packageName and channelId are all
            // non-empty and equal to those of a resolver already in the list.
            if (!arrayList.isEmpty()) {
                IPCBaseParam param = resolver.getBaseParam();
                if (param != null) {
                    Iterator it = arrayList.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            XLog.i("IPC", "add resolver succ");
                            arrayList.add(resolver);
                            break;
                        }
                        IPCBaseParam param2 = ((IPCResolver) it.next()).getBaseParam();
                        if (!(param2 == null || TextUtils.isEmpty(param2.versionCode) || !param2.versionCode.equals(param.versionCode) || TextUtils.isEmpty(param2.packageName) || !param2.packageName.equals(param.packageName) || TextUtils.isEmpty(param2.channelId) || !param2.channelId.equals(param.channelId))) {
                            XLog.i("IPC", "Already has same resolver");
                            break;
                        }
                    }
                }
            } else {
                arrayList.add(resolver);
            }
        }
    }

    /**
     * lastTimes is cleared outside the lock; the poller is turned off only when no key remains in
     * the static map.
     */
    private void removeResolverKey(String str) {
        this.lastTimes.remove(str);
        synchronized (this.lock) {
            resolvers.remove(str);
            if (!resolvers.keySet().iterator().hasNext()) {
                this.pollRunnable.setRunning(false);
            }
        }
    }

    /**
     * True if any resolver's package and version have download info that is QUEUING or
     * DOWNLOADING. Integer.valueOf is not caught here, so a null or non-numeric versionCode throws
     * NumberFormatException to the caller.
     */
    private boolean hasPendingDownload(ArrayList arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return false;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            IPCResolver resolver = (IPCResolver) it.next();
            if (!(resolver == null || resolver.baseParam == null)) {
                DownloadTask2 downloadInfo = DownloadManager2.getInstance().getAppDownloadInfo(resolver.baseParam.packageName, Integer.valueOf(resolver.baseParam.versionCode).intValue(), 0);
                if (downloadInfo != null && (downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.QUEUING || downloadInfo.downloadState == SimpleDownloadInfo.DownloadState.DOWNLOADING)) {
                    return true;
                }
            }
        }
        return false;
    }
}
