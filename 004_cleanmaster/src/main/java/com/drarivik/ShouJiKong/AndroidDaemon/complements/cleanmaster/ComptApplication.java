/*
 * Hub of a cleaning component that a host app drives through IExamInvoke. The constructor creates
 * the managers and registers the object as the static instance. The host must call setContext
 * before init, because init reads mContext. init registers a receiver and a repeating alarm for
 * EXAM_COMPT_ACTION; each firing checks RAM and then storage and may ask the host to show a
 * notification. Host callback objects are wrapped in adapters and most calls are forwarded to them
 * or to the managers, with quiet defaults when a callback is missing. A Handler queue tags
 * messages with encoded keys so it can restore the original what and listener on delivery.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.CallbackVersionAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.DbDataCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.ExamPopCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.ICallbackVersion;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IDdDataCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IExamInvoke;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IExamPopCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.ILogCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.INetWorkStateCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IStaticMethodCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.IUiHandleCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.LogCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.NetWorkStateCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.StaticMethodCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.base.UiHandleCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.IStorageInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.BeanConvertUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ExamChinese;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ExamPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.SharePrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.apptask.AppTaskManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.bean.StorageInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.broadcast.BroadcastManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.download.DownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.IKinfocCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.KinfocCallbackAdapter;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.kinfoc.MapPath;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.root.RootManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.scanengin.ProcessInfoHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.security.update.UpdateManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.upgrade.UpgradeManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.utils.Commons;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.HttpDataListener;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.MessageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.message.jarManager.JarManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ComptDrawable;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IImageToControl;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.IUBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.imagecache.ImageLoader;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.ExamHeaderView;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ComptApplication implements IExamInvoke {
    /**
     * Called on the handler's thread with msg.what already set back to the value the caller gave,
     * not the internal key.
     */
    public interface OnHandlerListener {
        public void handleMessage(Message msg);
    }

    /**
     * Two hours in milliseconds (7,200,000), used both as the delay to the first alarm and as the
     * repeat interval.
     */
    public static final long ALARM_PERIOD = 2 * 60 * 60 * 1000;

    /**
     * 800 MiB in bytes (838,860,800), which still fits in an int; the internal-storage alert needs
     * free space at or below this.
     */
    public static final int PHONE_STORE_ALERT_SIZE = 800 * 1024 * 1024;

    private static final String tag = "ComptApplication";

    /**
     * 保存全局上下文
     */
    public static Context mContext = null;
    public static boolean isAppUpgradeActivityFirstClick = false;

    public static final String EXAM_COMPT_ACTION = "com.drarivik.shoujikong.Exam_Compt_Action";

    /**
     * Set by every constructor call, so the last instance built wins; unInit sets it to null,
     * after which getInstance returns null.
     */
    private static ComptApplication comptApplication;

    /**
     * Stays null until setExamPopCallback runs; while it is null, the alarm checks run but never
     * send anything.
     */
    private IExamPopCallback mIExamPopCallback = null;

    protected ILogCallback mILogCallback = null;

    protected IDdDataCallback mIDbDataCallback = null;

    protected INetWorkStateCallback mINetWortStateCallback = null;

    protected IUiHandleCallback mIUiHandleCallback = null;

    protected ICallbackVersion mICallbackVersion = null;

    private IKinfocCallback mIKinfocCallback = null;

    private IStaticMethodCallback mIStaticMethodCallback = null;

    private BroadcastReceiver mReceiver;

    /**
     * Counts up to 32767; the next increment wraps a short to -32768, which is reset to 0, so the
     * keys only ever use 0..32767 in their low 16 bits.
     */
    private short handlerMsgSequenceId = 0;

    /**
     * Maps each encoded key to the caller's original what and listener; handler removes the entry
     * after dispatch, so it only holds messages still queued.
     */
    private ConcurrentHashMap<Integer, UiMessage> uiMsgLst = new ConcurrentHashMap<Integer, UiMessage>();

    private MessageManager mMessageManager = null;

    private DownloadManager mDownloadManager = null;

    private UpgradeManager mUpgradeManager = null;

    private ImageLoader mImageLoader = null;

    private AppTaskManager mAppTaskManager = null;

    private JarManager mJarManager = null;

    private RootManager mRootManager = null;

    private static final int MSG_WHAT_ID_CMD = 0;
    private static final int MSG_WHAT_ID_RUNNABLE = 1;

    /**
     * Keeps what the caller gave for a queued message so that it can be restored after the
     * internal key has replaced msg.what.
     */
    private class UiMessage {
        public Message message = null;
        public OnHandlerListener listener = null;
        public int what;

        public UiMessage(int w, Message msg, OnHandlerListener l) {
            what = w;
            message = msg;
            listener = l;
        }
    }

    public static ComptApplication getInstance() {
        return comptApplication;
    }

    /**
     * Builds every manager up front, so the getters return non-null managers from the moment the
     * object exists.
     */
    public ComptApplication() {
        comptApplication = this;
        mMessageManager = new MessageManager();
        mJarManager = new JarManager();
        mRootManager = new RootManager();
        mDownloadManager = new DownloadManager();
        mUpgradeManager = new UpgradeManager();
        mImageLoader = new ImageLoader();
        mAppTaskManager = new AppTaskManager();
    }

    public int getVersion() {
        return ExamVersion.COMPT_VERSION;
    }

    public int supportedMinCallbackVersion() {
        return ExamVersion.SUPPORT_MAIN_VERSION;
    }

    /**
     * Order matters: the receiver and alarm need mContext, so with a null context the receiver is
     * skipped and the alarm setup fails inside its try. The result is false in every case.
     */
    public boolean init() {
        registRamCheckAction();
        initAlarm();

        // Prefs
        ExamPrefs.init(mContext);
        SharePrefs.init();
        UpdateManager.getInstance().init();
		return false;
	}

    /**
     * Clears the static context and instance, so later calls that use mContext or getInstance see
     * null until a new setup.
     */
    public void unInit() {
        unRegistRamCheckAction();
        BitmapUtil.unInit();
        ResUtil.unInit();
        mContext = null;
        comptApplication = null;
	}

    /**
     * PendingIntent.getBroadcast with request code 0 and only the immutable flag reuses a matching intent, so
     * calling this again updates one alarm rather than stacking alarms. RTC does not wake the
     * device. Any RuntimeException, including one from a null context, is silently dropped.
     */
    private void initAlarm() {
        Intent intent = new Intent();
        intent.setAction(ComptApplication.EXAM_COMPT_ACTION);

        try {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager aManager = (AlarmManager)mContext
            .getSystemService(Context.ALARM_SERVICE);

            // The first broadcast comes one full period after setup, not at once.
            long triggerAtTime = System
                    .currentTimeMillis()
                    + ALARM_PERIOD;
            aManager.setRepeating(AlarmManager.RTC, triggerAtTime,
                    ALARM_PERIOD, pendingIntent);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Registers at most once per instance, because mReceiver is set before the context check;
     * exceptions from registration are swallowed.
     */
    private void registRamCheckAction() {
        try {
            if (mReceiver == null) {
                mReceiver = new RamCheckReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ComptApplication.EXAM_COMPT_ACTION);

                if (mContext != null) {
                    // Not exported, so only broadcasts from this app, such as the alarm's own
                    // PendingIntent, reach the receiver.
                    mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                }
            }
        } catch (Exception e) {
        }
    }

    private void unRegistRamCheckAction() {
        try {
            if ((mReceiver != null) && (mContext != null)) {
                mContext.unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Ignores every action except EXAM_COMPT_ACTION; when the ExamPrefs gate says no, neither the
     * time is saved nor the alarm re-armed.
     */
    class RamCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ComptApplication.EXAM_COMPT_ACTION.equals(intent.getAction())) {
                // The storage check runs only when no RAM alert went out, so at most one of the
                // RAM or storage paths shows a notice per firing.
                if (ExamPrefs.isSendRamAlertNotify(context)) {
                    if (!sendRamAlertNotify()) {
                        // 如果没有显示内存小于30的提醒框，那么需要判断存储空间
                        sendCleanStorageNotify();
                    }

                    // The time is recorded whether or not a notice was shown.
                    ExamPrefs.saveRamNotifyTime();

                    // 再设一次
                    initAlarm();
                }
            }
        }
    }

    // 发送内存不足通知
    private boolean sendRamAlertNotify() {
        // Returns true only when the pop callback exists, RAM info is valid and free RAM is at or
        // below 30 percent. Example: 4,000 MB total and 1,000 MB free gives 1000*100/4000 = 25, so
        // a notice is sent.
        boolean sended = false;

        if (mIExamPopCallback != null) {
            IStorageInfo storage = getRamInfo();

            // A total of zero would divide by zero, so it is treated as no data.
            if ((null != storage) && (storage.getAllSize() > 0)) {
                // Multiplying by 100L keeps the product in long arithmetic before the division
                // truncates toward zero.
                int percent = (int)(storage.getFreeSize() * 100L / storage
                        .getAllSize());

                if (percent <= 30) {
                    String title = "手机有点卡啦，点击一键加速";
                    mIExamPopCallback.sendExamNotifyOneLine(title, percent,
                            1);
                    sended = true;
                }
            }
        }

        return sended;
    }

    /**
     * Internal storage is checked first and, only if it raised no notice, the SD cards are
     * checked; neither notice has a return value.
     */
    private void sendCleanStorageNotify() {
        if (mIExamPopCallback != null) {
            boolean isPop = false;
            // 提示内部剩余空间不足
            IStorageInfo storage = getDeviceStorageInfo();

            if ((null != storage) && (storage.getAllSize() > 0)) {
                int percent = (int)(storage.getFreeSize() * 100L / storage
                        .getAllSize());

                // Both limits must hold. Example: 32 GB total with 3 GB free is 9 percent, but 3
                // GB is above 800 MiB, so no internal notice and the SD check runs instead.
                if ((percent <= 15)
                        && (storage.getFreeSize() <= PHONE_STORE_ALERT_SIZE)) {
                    mIExamPopCallback
                            .sendCleanStorageNotification(
                                    "存储空间告急！点击一键修复",
                                    percent,
                                    2);

                    isPop = true;
                }
            }

            // The SD check only runs when internal storage raised no notice.
            if (!isPop) {
                // 查看sd卡剩余空间是否不足10%
                // 内部存储空间不足的优先级大于外部存储空间，所以，放在此处进行判断
                storage = getAllSdCardsStorageInfo();

                if ((null != storage) && (storage.getAllSize() > 0)) {
                    int percent = (int)(storage.getFreeSize() * 100L / storage
                            .getAllSize());

                    // SD cards alert at 10 percent free or less, with no absolute size limit,
                    // unlike internal storage.
                    if (percent <= 10) {
                        mIExamPopCallback
                                .sendCleanStorageNotification(
                                        "SD空间快满了！点击修复空间",
                                        percent,
                                        1);
                    }
                }
            }
        }
    }

    private IStorageInfo getDeviceStorageInfo() {
        return Commons.getDeviceStorageInfo();
    }

    /**
     * Android reports availMem in bytes; the total is multiplied by 1024 so both sizes share that
     * unit before the percent is taken.
     */
    private IStorageInfo getRamInfo() {
        long mTotalMemory = ProcessInfoHelper.getTotalMem() * 1024L;

        ActivityManager.MemoryInfo memoryInfo = ProcessInfoHelper.getMemoryInfo();

        long availMem = memoryInfo.availMem;

        IStorageInfo storage = new  StorageInfo();

        storage.setAllSize(mTotalMemory);
        storage.setFreeSize(availMem);

        return storage;
    }

    private IStorageInfo getAllSdCardsStorageInfo() {
        return Commons.getAllSdCardsStorageInfo();
    }

    // IExamInvoke
    public void setCallbackVersion(Object iter) {
        // Each setter wraps the given host object in a new adapter and replaces any previous one.
        mICallbackVersion = new CallbackVersionAdapter(iter);
    }

    public void setLogIter(Object logIter) {
        mILogCallback = new LogCallbackAdapter(logIter);
    }

    /**
     * Keeps the application context rather than the caller's, so the static field does not hold an
     * Activity; a null argument throws here.
     */
    public void setContext(Context context) {
        // 使用getApplicationContext()获得全局上下文对象
        mContext = context.getApplicationContext();
    }

    public void setUiHandleCallback(Object iter) {
        mIUiHandleCallback = new UiHandleCallbackAdapter(iter);
    }

    /**
     * Does nothing until setUiHandleCallback has been called.
     */
    public void activeMainView(int staticViewId, int animationDirection, Object param, MapPath mapPath, Activity curActivity) {
        if (null != mIUiHandleCallback) {
            mIUiHandleCallback
            .activeMainView(staticViewId, animationDirection, param, mapPath, curActivity);
        }
    }

    public void setExamPopCallback(Object iter) {
        mIExamPopCallback = new ExamPopCallbackAdapter(iter);
    }

    /**
     * Returns a title and content pair from the same random index, or null if the index check
     * fails. nextInt(n) gives 0..n-1, and it throws when there are no titles. The content array
     * must be at least as long as the titles array.
     */
    public Object getActivationGuide() {
        // 激活向导
        int index = (new Random()).nextInt(ExamChinese.ACTIVATION_GUIDE_TITLES.length);

        if ((index >= 0) && (index < ExamChinese.ACTIVATION_GUIDE_TITLES.length)) {
            String content[] = new String[2];
            content[0] = ExamChinese.ACTIVATION_GUIDE_TITLES[index];
            content[1] = ExamChinese.ACTIVATION_GUIDE_CONTENTS[index];

            return content;
        }

        return null;
    }

    public void setPopShow(boolean isShow) {
        ExamPrefs.setShowNotify(isShow);
    }

    public boolean getPopShow() {
        return ExamPrefs.getShowNotify();
    }

    /**
     * Does nothing without a log callback; any exception from the host logger is swallowed, so
     * logging never fails a caller.
     */
    public void log(final int a_iLevel, final String a_tag, final String a_content) {
        if (null != mILogCallback) {
            try {
                mILogCallback.log(a_iLevel, a_tag, a_content);
            } catch (Exception e) {
            }
        }
    }

    public Object getExamTipView(Context context) {
        return new ExamHeaderView(context);
    }

    public int getExamLevel() {
        return ExamManager.getInstance().getExamTip().getLevel();
    }

    public void onResult(int viewId, int code, boolean isSuc, Object data) {
        mMessageManager.onResult(viewId, code, isSuc, data);
    }

    public void onStateChange(int state, int viewId, int actionId,
            long process, long total) {
        mMessageManager.onStateChange(state, viewId, actionId, process, total);
    }

    /**
     * Ends the exam logic and then clears cached drawable bitmaps.
     */
    public void onExit() {
    	ExamManager.getInstance().onExit();

        ComptDrawable.clearBitmap();
    }

    public void sendMessageToHandler(Message msg, OnHandlerListener l) {
        sendMessageDelayedToHandler(msg, false, 0, l);
    }

    public void sendMessageDelayedToHandler(Message msg, long delayMillis,
            OnHandlerListener l) {
        sendMessageDelayedToHandler(msg, false, delayMillis, l);
    }

    /**
     * Replaces msg.what with a key: kind in the top byte (0 for commands, 1 for runnables) and the
     * sequence in the low 16 bits. Example: a runnable at sequence 5 becomes 0x01000005. The
     * caller's Message is changed in place. Synchronized so the counter and the map stay in step
     * across threads. If 32768 messages of one kind were queued at once, a key would repeat and
     * overwrite its map entry.
     */
    private synchronized void sendMessageDelayedToHandler(Message msg,
            boolean isRuuable, long delayMillis, OnHandlerListener l) {
        int newWhat = 0x00000000;

        if (isRuuable) {
            int id = MSG_WHAT_ID_RUNNABLE;
            newWhat |= (id << 24) & 0xff000000;
        } else {
            newWhat |= MSG_WHAT_ID_CMD << 24;
        }

        newWhat |= handlerMsgSequenceId & 0x0000ffff;

        handlerMsgSequenceId++;

        if (handlerMsgSequenceId < 0) {
            handlerMsgSequenceId = 0;
        }

        int what = msg.what;
        msg.what = newWhat;
        uiMsgLst.put(newWhat, new UiMessage(what, msg, l));

        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * The what set here is only stored as the original; the key replaces it, and a null listener
     * is fine because runnables do not use one.
     */
    public void postRunnableToHandler(Runnable r) {
        Message msg = new Message();
        msg.what = MSG_WHAT_ID_RUNNABLE;
        msg.obj = r;

        sendMessageDelayedToHandler(msg, true, 0, null);
    }

    public void postRunnableDelayedToHandler(Runnable r, long delayMillis) {
        Message msg = new Message();
        msg.what = MSG_WHAT_ID_RUNNABLE;
        msg.obj = r;

        sendMessageDelayedToHandler(msg, true, delayMillis, null);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that built this object, so
     * construction must happen on a thread that has one; messages are handled on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (uiMsgLst.containsKey(msg.what)) {
                // The command path rewrites msg.what to the caller's value, so the key is saved
                // and put back before it is used to remove the map entry.
                int n = msg.what;
                handleDetialMessage(msg);
                msg.what = n;
                uiMsgLst.remove(msg.what);
            } else {
                log(1, tag,
                        "Ui_______________________1handleDetialMessage not exist!!!");
            }

            // Drops any other queued message with the same key, which matters only if a key was
            // reused.
            removeMessages(msg.what);
        }
    };

    /**
     * Decodes the kind from the top byte of the key. Commands get their original what back and go
     * to the listener if any. Runnables are cast from msg.obj and run. Any other kind is ignored.
     */
    public void handleDetialMessage(Message msg) {
        int id = (msg.what >> 24) & 0xff;

        switch (id) {
        case MSG_WHAT_ID_CMD: {
            UiMessage uiMessage = uiMsgLst.get(msg.what);

            if (uiMessage != null) {
                msg.what = uiMessage.what;

                if (uiMessage.listener != null) {
                    uiMessage.listener.handleMessage(msg);
                }
            }
        }
            break;

        case MSG_WHAT_ID_RUNNABLE: {
            Runnable r = (Runnable)msg.obj;
            r.run();
        }
            break;
        }
    }

    public void setJarManagerIter(Object iter) {
        mJarManager.setJarManagerCallback(iter);
    }

    public JarManager getJarManager() {
        return mJarManager;
    }

    public void setRootIter(Object iter) {
        mRootManager.setRootIter(iter);
    }

    public RootManager getRootManager() {
        return mRootManager;
    }

    public void setKinfocCallback(Object iter) {
        mIKinfocCallback = new KinfocCallbackAdapter(iter);
    }

    /**
     * With no Kinfoc callback, these getters return 0, "" or false, and the void calls do nothing.
     */
    public int getFromPath() {
        if (null != mIKinfocCallback) {
            return mIKinfocCallback.getFromPath();
        }

        return 0;
    }

    public String getIsConnectPC() {
        if (null != mIKinfocCallback) {
            return mIKinfocCallback.getIsConnectPC();
        }

        return "";
    }

    public void submitData(final String tableName, final String dataString,
    final boolean force) {
        if (null != mIKinfocCallback) {
            mIKinfocCallback.submitData(tableName, dataString, force);
        }

    }

    public boolean isGetRoot() {
        if (null != mIKinfocCallback) {
            return mIKinfocCallback.isGetRoot();
        }

        return false;
    }

    public void setSourceFromCleanMaster() {
        if (null != mIKinfocCallback) {
            mIKinfocCallback.setSourceFromCleanMaster();
        }
    }

    public void asyncUpdateDataVerAndFilterVer() {
        UpdateManager.getInstance().asyncUpdateDataVerAndFilterVer();
    }

    public void notifyUpdate() {
      UpgradeManager.notifyUpdate();
    }

    public void notifyUpgradeFinish() {
      UpgradeManager.notifyUpgradeFinish();
    }

    /**
     * Unlike the other setters, a null argument is ignored, so a previously set callback remains.
     */
    public void setStaticMethodIter(Object iter) {
        if (iter != null) {
            mIStaticMethodCallback = new StaticMethodCallbackAdapter(iter);
        }
    }

    public void notifyDownloadStatusChange(int progress, String pkname, int id, int downloadType) {
        DownloadManager.notifyProgress(progress, pkname, id, downloadType);
    }

    public void setAppTaskIter(Object iter) {
        mAppTaskManager.setAppTaskIter(iter);
    }

    public AppTaskManager getAppTaskManager() {
        return mAppTaskManager;
    }

    public void setImageLoaderCallback(Object iter) {
        mImageLoader.setImageLoaderCallback(iter);
    }

    public IUBitmap loadImage(int viewID, String faceUrl, int id,
            int picType, IImageToControl imageToControlCallback,
            boolean isScrollOver) {
        return mImageLoader.loadImage(viewID, faceUrl, id, picType, imageToControlCallback, isScrollOver);
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void notifyNetworkChange(int type) {
        BroadcastManager.notifyNetworkChange(type);
    }

    public void notifyAppEvent(String action, String pkgName) {
        BroadcastManager.notifyAppEvent(action, pkgName);
    }

    public void send(int viewId, HttpDataListener httpListener, int subId,
            HashMap<String, Object> dataObj) {
        mMessageManager.send(viewId, httpListener, subId, dataObj);
    }

    public Object sendSyn(int viewId, int subId, HashMap<String, Object> dataObj) {
        return mMessageManager.sendSyn(viewId, subId, dataObj);
    }

    public void pause() {
        mMessageManager.pause();
    }

    public void resume() {
        mMessageManager.resume();
    }

    public boolean getAppDataCache(int viewId, int subId,
            HashMap<String, Object> dataObj, HttpDataListener dataListener) {
        return mMessageManager.getAppDataCache(viewId, subId, dataObj, dataListener);
    }

    public void clear(int viewId) {
        mMessageManager.clear(viewId);
    }

    public void clear(int viewId, int code) {
        mMessageManager.clear(viewId, code);
    }

    public void setAppMessageIter(Object iter) {
        mMessageManager.setAppMessageIter(iter);
    }

    public void setDownloadManagerCallback(Object iter) {
        mDownloadManager.setDownloadIter(iter);
    }

    public DownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    public void setUpgradeManagerCallback(Object iter) {
        mUpgradeManager.setUpgradeIter(iter);
    }

    public UpgradeManager getUpgradeManager() {
        return mUpgradeManager;
    }

    public void setDbDataIter(Object dbDataIter) {
        mIDbDataCallback = new DbDataCallbackAdapter(dbDataIter);
    }

    public void setNetWorkStateIter(Object iter) {
        mINetWortStateCallback = new NetWorkStateCallbackAdapter(iter);
    }

    /**
     * Returns null when no DB callback is set or when the host call or the conversion throws;
     * otherwise the raw result is converted according to the action.
     */
    public Object handleSQL(String action, Object param, short sqlType,
            String tableName) {
        Object resultObj = null;

        if (null != mIDbDataCallback) {
            try {
                Object obj = mIDbDataCallback.handleSQL(action, param,
                        sqlType, tableName);

                resultObj = BeanConvertUtils.convertDbData(action, obj);
            } catch (Exception e) {
            }
        }

        return resultObj;
    }

    /**
     * Returns 0 when no network callback is set or the call throws; the static context is passed,
     * so it may be null after unInit.
     */
    public int getNetworkType() {
        int networkType = 0;

        if (null != mINetWortStateCallback) {
            try {
                networkType = mINetWortStateCallback.getNetworkType(mContext);
            } catch (Exception e) {
            }
        }

        return networkType;
    }

    public boolean isNetworkAvailable() {
        boolean isAvailable = false;

        if (null != mINetWortStateCallback) {
            try {
                isAvailable = mINetWortStateCallback.isNetworkAvailable(mContext);
            } catch (Exception e) {
            }
        }

        return isAvailable;
    }

    /**
     * Reports false if no callback is set or the call throws.
     */
    public boolean isWiFiActive() {
        boolean isAvailable = false;

        if (null != mINetWortStateCallback) {
            try {
                isAvailable = mINetWortStateCallback.isWiFiActive(mContext);
            } catch (Exception e) {
            }
        }

        return isAvailable;
    }

    /**
     * Null until setStaticMethodIter receives a non-null object.
     */
    public IStaticMethodCallback getIStaticMethodCallback() {
        return mIStaticMethodCallback;
    }

}
