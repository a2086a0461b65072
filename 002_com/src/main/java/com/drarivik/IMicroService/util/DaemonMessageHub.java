/*
 * Routes messages from the daemon service's Handler to listeners chosen by Message.what.
 * registerHandler installs one shared callback that walks the static listener list and calls each
 * listener whose getWhat matches. The three register methods each lazily build one listener, for
 * what 1, 3 and 2, and add it to that list; their unregister twins remove it. The list is a plain
 * ArrayList with no synchronization.
 */
package com.drarivik.IMicroService.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.deviceinfo.DeviceSnapshot;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.common.kinfoc.KInfocReporter;

import java.util.ArrayList;

public final class DaemonMessageHub {
    /**
     * Cached so that repeated register calls reuse the same instance, and addListener's contains
     * check then keeps it from being added twice.
     */
    private static MessageListener smsStatListener = null;
    private static MessageListener statReporter = null;
    private static MessageListener lockReleaser = null;
    private static Handler.Callback callback = null;
    /**
     * Null until the first addListener; package-private so the callback can read it.
     */
    static ArrayList<MessageListener> listeners = null;

    /**
     * The callback is built once and reused. It returns true if at least one listener matched;
     * returning false when none matched lets the Handler fall back to its own handleMessage.
     */
    public static void registerHandler() {
        if (callback == null) {
            callback = new Handler.Callback() {
                @Override
                public final boolean handleMessage(Message message) {
                    boolean handled = false;
                    if (DaemonMessageHub.listeners != null && DaemonMessageHub.listeners.size() > 0) {
                        int what = message.what;
                        int size = DaemonMessageHub.listeners.size();
                        // Every matching listener runs, not just the first, so two listeners with
                        // the same what both receive the message.
                        for (int i = 0; i < size; i++) {
                            MessageListener messageListener = DaemonMessageHub.listeners.get(i);
                            if (messageListener != null && messageListener.getWhat() == what) {
                                messageListener.onMessage(message);
                                handled = true;
                            }
                        }
                    }
                    return handled;
                }
            };
        }
        DaemonService.registerCallBack(callback);
    }

    /**
     * Only removes the hub's callback from DaemonService. Listeners stay in the list and receive
     * messages again after registerHandler.
     */
    public static void startDaemon() {
        DaemonService.unregisterCallBack();
    }

    /**
     * Null listeners are ignored and duplicates by equals are skipped; the list starts with
     * capacity 2.
     */
    public static void addListener(MessageListener messageListener) {
        if (messageListener != null) {
            if (listeners == null) {
                listeners = new ArrayList<>(2);
            }
            if (!listeners.contains(messageListener)) {
                listeners.add(messageListener);
            }
        }
    }

    /**
     * Does nothing when the listener is null or nothing was ever added.
     */
    public static void removeListener(MessageListener messageListener) {
        if (messageListener != null && listeners != null) {
            listeners.remove(messageListener);
        }
    }

    public static void registerSmsStat() {
        if (smsStatListener == null) {
            smsStatListener = new MessageListener() {
                @Override
                public final int getWhat() {
                    return 1;
                }

                @Override
                public final void onMessage(Message message) {
                    // Inserts one row holding arg1 into the SMS usage table, and a second row
                    // holding 0 when arg2 is -1. For example, arg1=5 with arg2=-1 writes 5 and
                    // then 0.
                    if (message != null) {
                        int arg1 = message.arg1;
                        int arg2 = message.arg2;
                        DbComptManager.getInstance().executeSql("SmsFunUseStatAdapter.ACTION_ADD_ONEITEM", Integer.valueOf(arg1), SQLType.INSERT, "TABLE_NAME_SMSFUNUSE");
                        if (arg2 == -1) {
                            DbComptManager.getInstance().executeSql("SmsFunUseStatAdapter.ACTION_ADD_ONEITEM", Integer.valueOf(0), SQLType.INSERT, "TABLE_NAME_SMSFUNUSE");
                        }
                    }
                }
            };
        }
        addListener(smsStatListener);
    }

    /**
     * The cached instance is kept, so a later register adds the same object back.
     */
    public static void unregisterSmsStat() {
        removeListener(smsStatListener);
    }

    public static void registerStatReporter() {
        if (statReporter == null) {
            statReporter = new MessageListener() {
                @Override
                public final int getWhat() {
                    return 3;
                }

                @Override
                public final void onMessage(Message message) {
                    // Builds a fresh DeviceSnapshot from the application context for each message
                    // and hands it to the reporter; the message's arguments are not read.
                    if (message != null) {
                        KInfocReporter.reportDeviceInfo(new DeviceSnapshot(DaemonApplication.appContext));
                    }
                }
            };
        }
        addListener(statReporter);
    }

    public static void unregisterStatReporter() {
        removeListener(statReporter);
    }

    public static void registerLockReleaser() {
        if (lockReleaser == null) {
            lockReleaser = new MessageListener() {
                @Override
                public final int getWhat() {
                    return 2;
                }

                @Override
                public final void onMessage(Message message) {
                    // Releases the shared locks in WakeLockManager only when arg1 is 0. Other
                    // values are ignored, and any exception is logged.
                    if (message != null && message.arg1 == 0) {
                        try {
                            Context context = DaemonApplication.appContext;
                            WakeLockManager.releaseLocks();
                        } catch (Exception e) {
                            Logger.logException("pcJarTag", e);
                        }
                    }
                }
            };
        }
        addListener(lockReleaser);
    }

    public static void unregisterLockReleaser() {
        removeListener(lockReleaser);
    }
}
