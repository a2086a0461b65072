/*
 * Runs the phone-side lifecycle of a PC connection service from a host that supplies a Context and
 * calls the Service-style methods. onCreate sets up the preference stores, the session, heartbeat,
 * USB and media-mount receivers, and the listener registrations. onStart runs a one-time initData
 * that starts two servers and, on a worker thread, an audio content observer. Client connect and
 * disconnect callbacks add and remove per-connection receivers and start file cleanup, session
 * callbacks add and remove SMS and battery receivers, and onDestroy undoes everything through
 * Destory. Receiver fields double as "registered" markers, and the static connection flags are
 * shared across the process; onCreate should run before any connection callback because those
 * callbacks read PhotoPrefs.
 */
package com.drarivik.export_jar.main;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import com.drarivik.IMicroService.boardcast.CSessionChangedReceiver;
import com.drarivik.IMicroService.boardcast.HeartbeatBroadcast;
import com.drarivik.IMicroService.boardcast.JAppEventReceiver;
import com.drarivik.IMicroService.boardcast.JConnectionChangedReceiver;
import com.drarivik.IMicroService.boardcast.PhoneBatteryInfoReceiver;
import com.drarivik.IMicroService.boardcast.PhoneStateManager;
import com.drarivik.IMicroService.boardcast.SmsMonitorReceiver;
import com.drarivik.IMicroService.boardcast.USBBroadcast;
import com.drarivik.IMicroService.boardcast.USBShareReveiver;
import com.drarivik.export_jar.adapter.FileAdapter;
import com.drarivik.export_jar.app.AppHelper;
import com.drarivik.export_jar.core.InfiniteSender;
import com.drarivik.export_jar.core.MessageDispatcher;
import com.drarivik.export_jar.core.PacketUtils;
import com.drarivik.export_jar.common.log.Logger;
import com.drarivik.export_jar.datamanager.VideoDbManager;
import com.drarivik.export_jar.datamanager.prefs.ExportPrefs;
import com.drarivik.export_jar.datamanager.prefs.PhotoPrefs;
import com.drarivik.export_jar.file.FileCleaner;
import com.drarivik.export_jar.framework.file.MediaDeleteManager;
import com.drarivik.export_jar.framework.ftp.CFtp;
import com.drarivik.export_jar.framework.server.ClientConnListener;
import com.drarivik.export_jar.framework.server.DaemonVersionChecker;
import com.drarivik.export_jar.framework.server.ServerManager;
import com.drarivik.export_jar.framework.server.net.NetworkUtils;
import com.drarivik.export_jar.manager.CImageManager;
import com.drarivik.export_jar.media.AudioMediaManager;
import com.drarivik.export_jar.media.FileRecycleBin;
import com.drarivik.export_jar.media.ThumbnailManager;
import com.drarivik.export_jar.session.SessionListener;
import com.drarivik.export_jar.sms.ReceiverSmsService;
import com.drarivik.export_jar.sms.SmsDbMonitor;
import com.drarivik.export_jar.sms.SmsSender;
import com.drarivik.export_jar.usb.UsbEventListener;

/**
 * Despite the lifecycle method names this class does not extend Service; it only implements the
 * three listener interfaces, and the host forwards lifecycle calls and the Context to it.
 */
public class CMicroService implements SessionListener, ClientConnListener, UsbEventListener {
    /**
     * Tag passed to every Logger call in this class.
     */
    public static final String PC_JAR_TAG = "pcJarTag";
    /**
     * Boolean Intent extra read in onStart; when true the start is treated as coming from the UI
     * and may open the main activity.
     */
    public static final String StartParam = "StartParam";
    /**
     * Set in E_ClinetConn and cleared in E_ClinetDisconn; the disconnect path only runs its
     * teardown when this is true, so repeated disconnects do that work once.
     */
    public static boolean m_bIsConn = false;
    /**
     * Set to true by the recovery thread in DataRecover and reset to false on each client connect.
     */
    public static boolean isdisconn = false;
    /**
     * Set with m_bIsConn on connect and cleared only inside the guarded disconnect branch.
     */
    public static boolean m_bIsFirstConn = false;
    /**
     * Follows the same set and clear points as m_bIsFirstConn.
     */
    public static boolean m_bIsMobilConn = false;
    /**
     * Created in the constructor, given the Context and started in initData, and stopped in
     * Destory.
     */
    private ServerManager serverManager;

    /**
     * Every registration and system call below is skipped when this is null, so a null Context
     * leaves the object inert rather than throwing.
     */
    Context mContext;

    /**
     * Null means not registered; the register and unregister helpers check and reset it so each
     * call pair is idempotent.
     */
    private USBShareReveiver broadcastRec;
    private PhoneBatteryInfoReceiver batteryinfoReceiver;
    private HeartbeatBroadcast heartbeatBroadcast;
    private CSessionChangedReceiver mSessionChangedReceiver;
    /**
     * Worker that runs startDataObsrever; its liveness is checked so a second start is skipped
     * while one is still running.
     */
    private Thread m_thread;
    /**
     * Worker for DataRecover; a new one starts only when the previous one has finished, so
     * overlapping disconnect events trigger one cleanup pass.
     */
    private Thread m_dataRecoverThread;
    /**
     * Marks initData as done; it is set before the work begins, so a failure partway leaves it
     * true and the servers are not started again on later onStart calls.
     */
    private boolean isInit;

    /** 监测手机接收短信的广播接收者 */
    private SmsMonitorReceiver mSmsMonitorReceiver;

    /** 安装，卸载APK广播接收者 */
    private JAppEventReceiver mAppEventReceiver;

    /**
     * Registered on client connect and removed on client disconnect.
     */
    private JConnectionChangedReceiver connectionChangedReceiver;

    // 音乐列表监听者
    private ContentObserver audioObserver = new ContentObserver(new Handler()) {

        // Holds the running sync thread; a change notice that arrives while it is alive is dropped
        // rather than queued, so a burst of media-store changes produces at most one concurrent
        // sync.
        private Thread observerThread = null;

        @Override
        public final void onChange(boolean selfChange) {
            if (observerThread != null && observerThread.isAlive())
                return;

            // onChange is delivered on the Handler built with this observer, which binds to the
            // constructing thread's looper, so the possibly slow audio sync is moved to its own
            // thread.
            observerThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    if (mContext != null) {
                        AudioMediaManager.getInstance(mContext).syncAudio(mContext);
                    }
                }
            });
            observerThread.start();
        }

    };

    /**
     * Only builds the ServerManager and stores the context; no receiver, observer or server is
     * started until onCreate and onStart are called.
     */
    public CMicroService(Context context) {
        serverManager = new ServerManager();
        broadcastRec = null;
        batteryinfoReceiver = null;
        heartbeatBroadcast = null;
        mSessionChangedReceiver = null;
        m_thread = null;
        m_dataRecoverThread = null;
        isInit = false;
        mSmsMonitorReceiver = null;
        mAppEventReceiver = null;
        connectionChangedReceiver = null;
        mContext = null;
        this.mContext = context;
    }

    /**
     * Called from both E_ClinetConn and onSessionCreate; the null check makes whichever comes
     * second a no-op, so the receiver is registered once.
     */
    private void initBatteryInfoReceiver() {

        try {

            if (batteryinfoReceiver == null && mContext != null) {
                IntentFilter m_filter;
                m_filter = new IntentFilter();
                // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current
                // battery state as soon as it is registered, not only on the next change.
                m_filter.addAction(Intent.ACTION_BATTERY_CHANGED);
                m_filter.addAction(Intent.ACTION_POWER_CONNECTED);
                m_filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                batteryinfoReceiver = new PhoneBatteryInfoReceiver();
                mContext.registerReceiver(batteryinfoReceiver, m_filter);
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: initBatteryInfoReceiver() e = " + e.getMessage());

        }

    }

    /**
     * 客户端连接时，注册网络连接变化接收者
     */
    private void initConnectionChangedReceiver() {

        // Called on each client connect; the null check keeps a second connect without a
        // disconnect from registering twice.
        try {
            if (connectionChangedReceiver == null && mContext != null) {
                IntentFilter localIntentFilter = new IntentFilter();
                localIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                connectionChangedReceiver = new JConnectionChangedReceiver();
                mContext.registerReceiver(connectionChangedReceiver, localIntentFilter);
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: initConnectionChangedReceiver() e = " + e.getMessage());

        }
    }

    /**
     * Detaches this listener from the receiver before unregistering it from the Context, reversing
     * initSessionChangedReceiver; the field is nulled only when both calls succeed, so a failure
     * is logged and the field stays set.
     */
    private void uninitSessionChangedReceiver() {
        try {
            if (mSessionChangedReceiver != null && mContext != null) {
                mSessionChangedReceiver.unregister(this);
                mContext.unregisterReceiver(mSessionChangedReceiver);
                mSessionChangedReceiver = null;
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: uninitSessionChangedReceiver() e = " + e.getMessage());

        }
    }

    /**
     * 客户端断开时，注销网络连接变化接收者
     */
    private void unInitConnectionChangedReceiver() {

        // Nulls the field after unregistering so the next connect can register a fresh receiver.
        try {
            if (connectionChangedReceiver != null && mContext != null) {
                mContext.unregisterReceiver(connectionChangedReceiver);
                connectionChangedReceiver = null;
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unInitConnectionChangedReceiver() e = " + e.getMessage());

        }
    }

    /**
     * Runs on session close and in Destory; both may fire, and the null check turns the second
     * into a no-op.
     */
    private void unInitBatteryInfoReceiver() {

        try {

            if (batteryinfoReceiver != null && mContext != null) {
                mContext.unregisterReceiver(batteryinfoReceiver);
                batteryinfoReceiver = null;
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unInitBatteryInfoReceiver() e = " + e.getMessage());

        }

    }

    /**
     * Registers for the custom heartbeat action with filter priority 1000, which orders it ahead
     * of lower-priority receivers when that broadcast is sent in order.
     */
    private void initHeartbeadReceiver() {
        try {

            if (heartbeatBroadcast == null && mContext != null) {
                IntentFilter m_filter;
                m_filter = new IntentFilter();
                m_filter.addAction("com.drarivik.ShouJiKong.AndroidDaemon.RecvBroadcast.Conn");
                m_filter.setPriority(1000);
                heartbeatBroadcast = new HeartbeatBroadcast();
                mContext.registerReceiver(heartbeatBroadcast, m_filter);
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: initHeartbeadReceiver() e = " + e.getMessage());

        }

    }

    /**
     * Registers with the Context first and then adds this object as a listener on the receiver;
     * uninitSessionChangedReceiver undoes the two steps in reverse.
     */
    private void initSessionChangedReceiver() {
        try {

            if (mSessionChangedReceiver == null && mContext != null) {
                IntentFilter m_filter;
                m_filter = new IntentFilter();
                m_filter.addAction("com.drarivik.ShouJiKong.AndroidDaemon.SessionChanged");
                m_filter.setPriority(1000);
                mSessionChangedReceiver = new CSessionChangedReceiver();
                mContext.registerReceiver(mSessionChangedReceiver, m_filter);
                mSessionChangedReceiver.register(this);
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: initSessionChangedReceiver() e = " + e.getMessage());

        }
    }

    /**
     * 开启Session时，初始化收发短信的接收器
     */
    private void initSmsReceiver() {
        // Sets up three things: the SmsSender status receiver, a receiver for incoming SMS
        // broadcasts, and the SmsDbMonitor registration; unInitSmsReceiver unregisters the second
        // and third.
        try {
            if (mContext != null) {
                SmsSender.detectStatusReceiver(mContext);
                // 接收短信的广播接收者
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.provider.Telephony.SMS_RECEIVED");
                // Integer.MAX_VALUE is the largest filter priority, placing this receiver ahead of
                // any lower-priority receiver in ordered SMS delivery.
                filter.setPriority(Integer.MAX_VALUE);
                mSmsMonitorReceiver = new SmsMonitorReceiver();
                mContext.registerReceiver(mSmsMonitorReceiver, filter);
                SmsDbMonitor.getInstance(mContext).register();
            }
        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: initSmsReceiver() e = " + e.getMessage());
        }
    }

    /** 关闭Session时，注销收发短信的接收者 */
    private void unInitSmsReceiver() {

        try {
            // With no Context there is nothing to unregister from, so the method returns before
            // touching SmsDbMonitor.
            if (mContext == null)
                return;

            if (mSmsMonitorReceiver != null) {
                mContext.unregisterReceiver(mSmsMonitorReceiver);
                mSmsMonitorReceiver = null;
            }

            // Runs even when the receiver field was already null, so SmsDbMonitor is unregistered
            // on every call that has a Context.
            SmsDbMonitor.getInstance(mContext).unregister();

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unInitSmsReceiver() e = " + e.getMessage());

        }
    }

    /**
     * Called last but one in Destory; the heartbeat receiver stays registered through most of the
     * teardown.
     */
    private void unInitHeartbeadReceiver() {

        try {
            if (heartbeatBroadcast != null && mContext != null) {
                mContext.unregisterReceiver(heartbeatBroadcast);
                heartbeatBroadcast = null;
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unInitHeartbeadReceiver() e = " + e.getMessage());

        }

    }

    /**
     * Tears down in a fixed order: connection state first, then session receivers, listener
     * registrations, USB receivers, FTP, servers, network, the audio observer, and finally the
     * heartbeat and session receivers. The helper methods catch their own exceptions, but the
     * direct calls to CFtp, serverManager, NetworkUtils and the content resolver do not, so an
     * exception from one of them skips every later step.
     */
    private void Destory() {
        try {

            // Runs the normal disconnect path so that a destroy while a client is connected also
            // stops phone state tracking, starts DataRecover and removes the per-connection
            // receivers; it does nothing beyond CImageManager cleanup when m_bIsConn is already
            // false.
            E_ClinetDisconn();
            unInitSmsReceiver();
            unInitBatteryInfoReceiver();

            // The numbered log lines mark each teardown step, so the last one logged shows where
            // Destory stopped.
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --1 ver = " + CMicroService.getJarVerCode());
            USBBroadcast.getInstance().unregister(this);
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --2 ver = " + CMicroService.getJarVerCode());
            unRegisterDelMediaQueueManager();
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --3 ver = " + CMicroService.getJarVerCode());
            HeartbeatBroadcast.unregister(this);
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --4 ver = " + CMicroService.getJarVerCode());
            unregisterUsbReceiver();
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --5 ver = " + CMicroService.getJarVerCode());
            unregisterUsbShareReceiver();
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --6 ver = " + CMicroService.getJarVerCode());

            CFtp.getInstance().stopFtpServer();
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --7 ver = " + CMicroService.getJarVerCode());

            if (serverManager != null) {
                serverManager.stopServers();
                Logger.log(PC_JAR_TAG, "CMicroService: serverManager.StopServer() ver = " + CMicroService.getJarVerCode());
            } else {
                Logger.log(PC_JAR_TAG, "CMicroService: Destory()  serverManager = null   ver = " + CMicroService.getJarVerCode());
            }
            if (mContext != null) {
                NetworkUtils.closeAll();
                // Removes the observer that startDataObsrever registered; it is inside the Context
                // check because the resolver comes from the Context.
                mContext.getContentResolver().unregisterContentObserver(audioObserver);
            }

            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --8 ver = " + CMicroService.getJarVerCode());
            unInitHeartbeadReceiver();
            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --9 ver = " + CMicroService.getJarVerCode());
            uninitSessionChangedReceiver();

            Logger.log(PC_JAR_TAG, "CMicroService: Destory()  --10 ver = " + CMicroService.getJarVerCode());

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: Destory() e = " + e.getMessage());

        }
    }

    /**
     * 绑定电脑连接状态，当前固定返回 0
     */
    public static int bindPcStatue() {
        return 0;
    }

    /**
     * 注册回调函数
     *
     * @param callback the call back function object
     */
    public static void registerCallBack(Handler.Callback callback) {
        MessageDispatcher.setCallback(callback);
    }

    /**
     * 取消回调函数
     */
    public static void cancelCallBack() {
        MessageDispatcher.clearCallback();
    }

    /**
     * Runs once per instance. Context-dependent managers and serverManager.setContext run only
     * with a Context, but both servers are started either way. The audio observer is registered on
     * m_thread so the resolver query and cache refresh in startDataObsrever do not run on the
     * caller's thread.
     */
    private void initData() {
        try {
            if (isInit) {
                return;
            }
            isInit = true;
            if (mContext != null) {
                ThumbnailManager.init(mContext);
                VideoDbManager.setContext(mContext);
                DaemonVersionChecker.getInstance().loadDaemonVersionCode(mContext);

                Logger.log(PC_JAR_TAG, "CMicroService: initData() serverManager begin");
                serverManager.setContext(mContext);

            }

            Logger.log(PC_JAR_TAG, "CMicroService: initData() startNewServer begin");
            serverManager.startMinaServer(); // 新协议server

            Logger.log(PC_JAR_TAG, "CMicroService: initData() startNewServer end");
            serverManager.startSocketServer();

            Logger.log(PC_JAR_TAG, "CMicroService: initData() startOldServer end");

            // The liveness check keeps a second observer thread from starting, though the isInit
            // return above already stops any repeat call from reaching here.
            if (m_thread == null || !m_thread.isAlive()) {
                m_thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startDataObsrever();
                    }
                });
                m_thread.start();
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: initData() e = " + e.getMessage());
        }
    }

    /**
     * Watches storage mount, unmount, removal, sharing and scanner events. Registered once in
     * onCreate and removed in Destory.
     */
    private void registerUsbShareReceiver() {

        try {

            if (broadcastRec == null && mContext != null) {

                broadcastRec = new USBShareReveiver();

                IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
                filter.setPriority(1000);
                filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                filter.addAction(Intent.ACTION_MEDIA_REMOVED);
                filter.addAction(Intent.ACTION_MEDIA_SHARED);
                filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
                filter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
                filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
                // Media broadcasts carry a file: URI as data, and a filter with no data scheme
                // only matches intents without data, so without this scheme none of these actions
                // would be delivered.
                filter.addDataScheme("file");
                mContext.registerReceiver(broadcastRec, filter);

            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: registerUsbShareReceiver() e = " + e.getMessage());

        }
    }

    private void unregisterUsbShareReceiver() {
        try {
            if (broadcastRec != null && mContext != null) {
                mContext.unregisterReceiver(broadcastRec);
                broadcastRec = null;
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unregisterUsbShareReceiver() e = " + e.getMessage());

        }

    }

    /**
     * Registers the USBBroadcast singleton for the UMS connect and disconnect actions; it has no
     * registered check, and onCreate is its only caller.
     */
    private void registerUsbReceiver() {

        try {
            if (mContext != null) {
                IntentFilter usb_filter = new IntentFilter();
                usb_filter.addAction("android.intent.action.UMS_DISCONNECTED");
                usb_filter.addAction("android.intent.action.UMS_CONNECTED");
                mContext.registerReceiver(USBBroadcast.getInstance(), usb_filter);
            }
        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: registerUsbReceiver() e = " + e.getMessage());

        }

    }

    /**
     * Any error from unregistering, such as the receiver not being registered, is caught and
     * logged.
     */
    private void unregisterUsbReceiver() {

        try {
            if (mContext != null) {
                mContext.unregisterReceiver(USBBroadcast.getInstance());
            }

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unregisterUsbReceiver() e = " + e.getMessage());

        }

    }

    /**
     * Fixed value that this class adds to its lifecycle log lines.
     */
    public static int getJarVerCode() {
        return 54;
    }

    /**
     * Subscribes the MediaDeleteManager singleton to the same USBBroadcast and HeartbeatBroadcast
     * sources that onCreate subscribes this object to; unRegisterDelMediaQueueManager reverses
     * both in Destory.
     */
    private void registerDelMediaQueueManager() {
        try {
            USBBroadcast.getInstance().register(MediaDeleteManager.getInstance());
            HeartbeatBroadcast.register(MediaDeleteManager.getInstance());

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: registerDelMediaQueueManager() e = " + e.getMessage());

        }

    }

    private void unRegisterDelMediaQueueManager() {
        try {
            USBBroadcast.getInstance().unregister(MediaDeleteManager.getInstance());
            HeartbeatBroadcast.unregister(MediaDeleteManager.getInstance());

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unRegisterDelMediaQueueManager() e = " + e.getMessage());

        }

    }

    /**
     * 断开连接后，在后台线程中清理文件和回收站
     */
    private void DataRecover() {
        try {

            if (m_dataRecoverThread == null || !m_dataRecoverThread.isAlive()) {
                m_dataRecoverThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isdisconn = true;

                            int n = PhotoPrefs.getInt(PhotoPrefs.isFirstKey);
                            if (n == 1) {
                                long k = System.currentTimeMillis();
                                PhotoPrefs.putLong(PhotoPrefs.updateTimeKey, k);
                            }
                            FileCleaner.cleanUp();
                            FileCleaner.cleanDeleted();
                            FileRecycleBin.getInstance().clearRecycleBin();

                        } catch (Exception e) {
                            // ignore
                        }
                    }
                });
                m_dataRecoverThread.start();
            }
        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: DataRecover() e = " + e.getMessage());

        }
    }

    /**
     * Reads the connect type from the InfiniteSender singleton on each call; nothing is cached
     * here.
     */
    public static int getConnectType() {
        return InfiniteSender.getInstance().getConnectType();
    }

    public static boolean isInfinitedSendConnect() {
        return InfiniteSender.getInstance().isConnected();
    }

    /**
     * Returns null, so a host that forwards binding gets no binder from this class.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Preferences are initialised first because later connect and disconnect callbacks read
     * PhotoPrefs. After that come the session and heartbeat receivers, the recycle directory, and
     * the USB and heartbeat listener registrations.
     */
    public void onCreate() {

        Logger.log(PC_JAR_TAG, "CMicroService: onCreate() start");
        Logger.init();
        if (mContext != null) {
            PhotoPrefs.init(mContext);
            ExportPrefs.init(mContext);
        }

        initSessionChangedReceiver();
        initHeartbeadReceiver();
        // Called only to create the singleton before the recycle directory is checked.
        FileRecycleBin.getInstance();
        FileRecycleBin.ensureRecycleDir();
        registerDelMediaQueueManager();
        USBBroadcast.getInstance().register(this);
        registerUsbShareReceiver();
        HeartbeatBroadcast.register(this);
        registerUsbReceiver();

        ServicePreferences.init(mContext);

        Logger.log(PC_JAR_TAG, "CMicroService: onCreate() end");

    }

    /**
     * All cleanup is done in Destory; this method only adds the start and end log lines around it.
     */
    public void onDestroy() {
        Logger.log(PC_JAR_TAG, "CMicroService: onDestroy() start ver = " + CMicroService.getJarVerCode());
        Destory();
        Logger.log(PC_JAR_TAG, "CMicroService: onDestroy() end ver = " + CMicroService.getJarVerCode());

    }

    /**
     * Only an intent with a non-empty action passes; a null intent or a missing or empty action is
     * logged as an error and initData is not called.
     */
    public void onStart(Intent intent, int startId) {

        if (intent != null && intent.getAction() != null && intent.getAction().length() > 0) {

            Logger.log(PC_JAR_TAG, "CMicroService: onStart() start");

            initData(); // 只在第一次启动时初始化

            boolean start_by_ui = intent.getBooleanExtra(StartParam, false);
            if (start_by_ui) {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                // Opens the main activity only when the start came from the UI, AppHelper reports
                // the current task among the packages that handle the home intent, and
                // ServicePreferences says the app-market start is stale.
                if (mContext != null
                        && AppHelper.isCurrentTaskInList(AppHelper.queryActivityPackages(home, mContext), mContext)
                        && ServicePreferences.isAppMarketStale()) {
                    Intent intent_app = new Intent();
                    intent_app.setComponent(new ComponentName(mContext.getPackageName(), "com.drarivik.ShouJiKong.AndroidDaemon.ui.MainTabActivity"));
                    // Starting an activity from a non-Activity Context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent_app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent_app);
                    // Records this launch so the stale check decides the next UI-triggered start.
                    ServicePreferences.touchAppMarketStart();
                }
            }

            Logger.log(PC_JAR_TAG, "CMicroService: onStart() end");
        } else {
            Logger.log(PC_JAR_TAG, "CMicroService: onStart() error");

        }
    }

    @Override
    public void onSessionCreate() {

        Logger.log(PC_JAR_TAG, "CMicroService: onSessionCreate() ver = " + CMicroService.getJarVerCode());

        try {

            initSmsReceiver();
            initBatteryInfoReceiver();

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: onSessionCreate() e = " + e.getMessage());

        }

    }

    @Override
    public void onSessionClose() {
        Logger.log(PC_JAR_TAG, "CMicroService: onSessionClose() ver = " + CMicroService.getJarVerCode());

        try {
            unInitSmsReceiver();
            unInitBatteryInfoReceiver();

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: onSessionClose() e = " + e.getMessage());

        }

    }

    @Override
    public void usbDisconn() {
        try {
            DataRecover();

        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: usbDisconn() e = " + e.getMessage());

        }
    }

    @Override
    public void E_ClinetConn() {

        try {

            Logger.log(PC_JAR_TAG, "CMicroService: E_ClinetConn() start ver = " + CMicroService.getJarVerCode());
            isdisconn = false;
            m_bIsConn = true;
            m_bIsFirstConn = true;
            m_bIsMobilConn = true;
            if (mContext != null) {
                PhoneStateManager.getInstance(mContext).start();
                FileAdapter.getInstance().register(mContext);
            }
            initConnectionChangedReceiver();
            registerAppEventReceiver();
            initBatteryInfoReceiver();
            int n = PhotoPrefs.getInt(PhotoPrefs.isFirstKey);
            if (n == 0) {
                PhotoPrefs.putInt(PhotoPrefs.isFirstKey, 1);
            } else {
                PhotoPrefs.putInt(PhotoPrefs.isFirstKey, n + 1);
            }

            if (ServicePreferences.isDatestampExpired()) {
                MessageDispatcher.dispatchMessage(3, 0, 0);
                ServicePreferences.touchDatestamp();
            }
            Logger.log(PC_JAR_TAG, "CMicroService: E_ClinetConn() end");
        } catch (Exception e) {

            Logger.log(PC_JAR_TAG, "CMicroService: E_ClinetConn() e = " + e.getMessage());

        }

    }

    @Override
    public void E_ClinetDisconn() {
        Logger.log(PC_JAR_TAG,
                "CMicroService: E_ClinetDisconn() start m_bisConn = " + m_bIsConn + " ver = " + getJarVerCode());
        try {

            // Skips teardown when no client is connected, so a repeat disconnect or Destory after
            // a disconnect does not stop phone tracking or start cleanup again; CImageManager is
            // destroyed either way.
            if (m_bIsConn) {
                m_bIsConn = false;
                m_bIsFirstConn = false;
                m_bIsMobilConn = false;

                if (mContext != null) {
                    PhoneStateManager.getInstance(mContext).stop();
                }

                FileAdapter.getInstance().unregister();
                DataRecover();

                unInitConnectionChangedReceiver();

                unregisterAppEventReceiver();
            }

            CImageManager.getInstance().destroy();
        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: E_ClinetDisconn() e = " + e.getMessage());

        }

        Logger.log(PC_JAR_TAG, "CMicroService: E_ClinetDisconn() end");

    }

    /**
     * Asks the platform to stop the service that matches this action; it does not call Destory
     * itself.
     */
    public void stopService() {
        if (mContext != null) {

            Intent localIntent = new Intent();
            localIntent.setAction("com.drarivik.ShouJiKong.AndroidDaemon.action.MY_SERVICE");
            mContext.stopService(localIntent);
        }
    }

    /**
     * Runs on m_thread. Passing true for notifyForDescendants also reports changes to URIs under
     * the audio URI. Afterwards the AudioMediaManager singleton is created and its id cache is
     * refreshed.
     */
    public void startDataObsrever() {
        try {
            if (mContext != null) {
                ContentResolver contentReslover = mContext.getContentResolver();
                if (contentReslover != null) {
                    contentReslover.registerContentObserver(
                            AudioMediaManager.audioUri,
                            true,
                            audioObserver);
                    AudioMediaManager.getInstance(mContext);
                    AudioMediaManager.refreshIdCache(null, mContext);
                }
            }
        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: startDataObsrever() e = " + e.getMessage());

        }
    }

    /**
     * Passes what and wifiId straight to PacketUtils.sendString; the method is static and needs no
     * instance.
     */
    public static void sendSocket(int what, String wifiId) {
        Logger.log(PC_JAR_TAG, "CMicroService: sendSocket()");
        PacketUtils.sendString(what, wifiId);
    }

    /** 注册安装，卸载广播接收者 */
    private void registerAppEventReceiver() {

        try {
            if (mContext != null && mAppEventReceiver == null) {
                mAppEventReceiver = new JAppEventReceiver();
                IntentFilter filters = new IntentFilter();
                filters.addAction(Intent.ACTION_PACKAGE_ADDED);
                filters.addAction(Intent.ACTION_PACKAGE_INSTALL);
                filters.addAction(Intent.ACTION_PACKAGE_REMOVED);
                filters.addAction(Intent.ACTION_PACKAGE_REPLACED);
                filters.addDataScheme("package");
                mContext.registerReceiver(mAppEventReceiver, filters);
                Logger.log(PC_JAR_TAG, "CMicroService: registerAppEventReceiver() over");
            }
        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: registerAppEventReceiver() e = " + e.getMessage());

        }

    }

    /** 解绑安装，卸载广播接收者 */
    private void unregisterAppEventReceiver() {

        // Nulls the field after unregistering so the next connect registers a fresh receiver.
        try {
            if (mContext != null && mAppEventReceiver != null) {
                mContext.unregisterReceiver(mAppEventReceiver);
                mAppEventReceiver = null;
                Logger.log(PC_JAR_TAG, "CMicroService: unregisterAppEventReceiver() over");
            }
        } catch (Exception e) {
            Logger.log(PC_JAR_TAG, "CMicroService: unregisterAppEventReceiver() e = " + e.getMessage());

        }

    }

    /**
     * Only the two MMS transaction sent actions are queued on ReceiverSmsService; a null intent
     * returns at once, a null action is logged, and any other action is ignored without logging.
     */
    public void notifyPendingIntent(Intent intent) {
        Logger.log(PC_JAR_TAG, "CMicroService: notifyPendingIntent()");
        if (intent == null)
            return;
        if (mContext != null) {
            String action = intent.getAction();
            if (action == null) {
                Logger.log(PC_JAR_TAG, "CMicroService: notifyPendingIntent() action == null");
            }
            else if (action.equals("com.android.mms.transaction.MESSAGE_SENT_END")
                          || action.equals("com.android.mms.transaction.MESSAGE_SENT"))
              { //the action is for sms send result.
                Logger.log(PC_JAR_TAG, "CMicroService: notifyPendingIntent()  sms send result");
                ReceiverSmsService.getInstance(mContext).enqueue(intent);
            }
        }

    }

}
