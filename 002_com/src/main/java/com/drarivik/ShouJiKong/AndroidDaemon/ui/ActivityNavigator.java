/*
 * Tracks the app's registered activities in a list whose last entry is the top, launches pages by
 * numeric page ID with optional slide transitions, and runs a main-thread message queue for
 * callbacks and Runnables. registerActivity adds or moves an activity to the top and binds it to
 * AppDaemonService, and unregisterActivity removes and unbinds it. The first registration runs
 * one-time setup, and the teardown after finishOthers resets the flags so that setup runs again.
 * onActivityForeground and onAppBackground flip inBackground according to whether any
 * BasicActivity is active, and start or stop reporting and the push connection. Posted messages
 * are held in pendingMessages under a composite key until the handler dispatches them.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.drarivik.IMicroService.ui.AndroidInfoActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.AppDaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.CaptureActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.BarcodeParser.view.ShowHelperActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonBinder;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.NetworkUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.boardcast.DownloadAppReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.framework.net.ThreadPoolManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.FileCache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.ComptDexLoad;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.ClearMasterLoaderManage;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.push.PushService;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.request.FaceImageManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppDetailActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail.AppOriginalImageActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.TopTenActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.ToptenBasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.LauncherShortcutHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog.SubcatalogActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.comptload.cleanmaster.CleanMasterComptLoadActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.feedback.FeedbackActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.label.LabelActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.push.ActiveTemplateAct;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.push.PushListTemplateAct;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.push.PushWebViewTemplateAct;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.NeedListActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.RecommendationFragmentActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.ShoppingAppListActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchActivity;
import com.tencent.assistant.activity.SettingActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.topic.TopicAppActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.AppUpgradeHelperActivity;
import com.drarivik.common.kinfoc.KInfocReporter;
import com.drarivik.common.kinfoc.MapPath;
import com.drarivik.common.kinfoc.ReportBatcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityNavigator {
    /**
     * Lazily created singleton, shared by every caller through getInstance.
     */
    private static ActivityNavigator instance = null;
    /**
     * Running counter for message keys, kept in the low 16 bits of each key and reset to 0 once
     * the short wraps negative past 32767.
     */
    private short requestCounter = 0;
    /**
     * Registered activities in order, with the last entry being the one getTopActivity returns.
     */
    private List<Activity> activityStack = null;
    private Animation forwardInAnim;
    private Animation forwardOutAnim;
    private Animation backInAnim;
    private Animation backOutAnim;
    private Bitmap cachedBitmap = null;
    /**
     * Messages waiting on messageHandler, keyed by the composite value written into Message.what;
     * an entry lives from postWithCallback until handleMessage removes it.
     */
    ConcurrentHashMap<Integer, PendingMessage> pendingMessages = new ConcurrentHashMap<Integer, PendingMessage>();
    /**
     * Set when daemonConnection connects; a disconnect leaves the last value in place.
     */
    AppDaemonService daemonService = null;
    /**
     * True until the first registerActivity runs the one-time setup; the teardown in
     * unregisterActivity sets it back to true.
     */
    private boolean firstActivity = true;
    private boolean componentDownloaded = false;
    /**
     * Lets reconcileDownloadingApps run once until the teardown re-arms it.
     */
    private boolean needDbReset = true;
    /**
     * Starts true, so the first active BasicActivity counts as a move to the foreground.
     */
    private boolean inBackground = true;
    private Thread loaderThread = null;
    private DownloadAppReceiver downloadReceiver = null;
    /**
     * Activity spared by finishOthers; its presence in a stack of at most one entry triggers
     * teardown.
     */
    private Activity keptActivity = null;

    private ActivityNavigator() {
        activityStack = new LinkedList<Activity>();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build one instance.
     */
    public static ActivityNavigator getInstance() {
        if (instance == null) {
            synchronized (ActivityNavigator.class) {
                if (instance == null) {
                    instance = new ActivityNavigator();
                }
            }
        }
        return instance;
    }

    /**
     * Asks ComptDexLoad to download only on the first call; later calls do nothing until teardown
     * clears componentDownloaded.
     */
    public final void downloadComponent() {
        if(!componentDownloaded){
            componentDownloaded = true;
            ComptDexLoad.getInstance().downloadCompt();
        }
    }

    /**
     * Walks the stored downloading-app records once and compares each with the installed app of
     * the same package, either setting the record to state 3 or deleting it.
     */
    public final void reconcileDownloadingApps() {
        if (needDbReset) {
            needDbReset = false;
            Logger.debug("UiInstance", "resetDB");
            // The query returns an Object; anything other than an ArrayList leaves downloadedList
            // null, and the method only logs.
            Object obj = DbComptManager.getInstance().executeSql(
                    "DownloadingAppDbAdapter.QUERY_ALL_DOWNLOADING_APP",
                    null, SQLType.QUERY, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
            ArrayList<DownloadInfo> downloadedList = null;
            if (obj instanceof ArrayList) {
                downloadedList = (ArrayList<DownloadInfo>) obj;
            }
            if (downloadedList != null) {

                for (DownloadInfo info : downloadedList) {
                    if(info != null){
                    	Logger.debug("UiInstance", "info name:" + info.getAppname()
                                + "Downloadstate():" + info.getDownloadstate());
	                    ListAppBean localapppk = AppUpgradeManager2.getInstance()
	                            .getListAppBean(info.getPkname());
	                    // A local app without a SHA-1 signature is treated like an uninstalled one
	                    // and falls to the last else branch.
	                    if (null != localapppk && localapppk.getSignatureSha1()!= null) {
	                        if(localapppk.getSignatureSha1().equals(info.getSignatureSha1())){
		                        if(localapppk.getVersioncode() >= info.versionCode){
		                        	// With matching signatures, the record is marked when the
		                        	// installed versionCode is newer, or when the codes are equal
		                        	// and the record's versionName is null or compares
		                        	// lexicographically at or below the installed version string;
		                        	// e.g. both codes 5 with record "2.0" and installed "2.0"
		                        	// gives compareTo 0, so the record is set to 3.
		                        	if((localapppk.getVersioncode() != info.versionCode) || (info.versionName == null || info.versionName.compareTo(localapppk.getVersion()) <= 0)){
			                        	Logger.debug("UiInstance", "本地的大于数据库的 info name:"
			                        			+ info.getAppname());
				                        if(info.getDownloadstate() != 3){
				                        	Logger.debug("UiInstance", "info name:"
			                        			+ info.getAppname() + "修改为下载");
					                        info.setDownloadstate(3);
					                        DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS", info, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
				                        }
			                        }
		                        }
	                        }else{
	                        	// With differing signatures, only a strictly newer installed
	                        	// versionCode marks the record.
	                        	if(info.versionCode < localapppk.getVersioncode()){
	                        		if(info.getDownloadstate() != 3){
	                        			info.setDownloadstate(3);
                                        Logger.debug("UiInstance", "q签名不同 -->info name:"
                            					+ info.getAppname() + "修改为下载");
                                        DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.UPDATE_DOWNLOAD_APP_ALL_COLUMNS", info, SQLType.UPDATA, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                                    }
                                }
	                        }
                    	}else{
                    		Logger.debug("UiInstance", "本地没有 -->info name:"
                					+ info.getAppname());
                    		// Records not yet in state 3 whose signatureType is -1 are kept; every
                    		// other record for an app that is not installed is deleted by appid.
                    		if(info.getDownloadstate() != 3 && info.signatureType == -1){
                    		}else{
	                    		Logger.debug("UiInstance", "本地没有 -->info name:"
	                					+ info.getAppname() + "修改为下载");
	                    		DbComptManager.getInstance().executeSql("DownloadingAppDbAdapter.DEL_DOWNLOAD_APP_BY_APPID", info.appid, SQLType.DELETE, "TABLE_NAME_MARKETDOWNLOADINGAPPLIST");
                    		}
                    	}
                    }
                }
            } else {
                Logger.debug("UiInstance", "DB is null!!");
            }
        }
    }

    /**
     * An animID of -1 means no transition (animId 0); any other value is passed on as goBack,
     * where 0 picks the slide-right pair and anything else the slide-left pair. A requestCode of
     * -1 selects plain startActivity.
     */
    public final void openPage(int requestID, int animID, Object anParcelable,
            MapPath mapPath, Activity cur_activity) {
        if (-1 != animID) {
            launchActivity(1, animID, requestID, anParcelable, mapPath,
                    cur_activity, -1);
        } else {
            launchActivity(0, animID, requestID, anParcelable, mapPath,
                    cur_activity, -1);
        }
    }

    /**
     * Like openPage, but pageID picks the screen and requestID becomes the startActivityForResult
     * request code; a requestID of -1 still uses startActivity.
     */
    public final void openPageForResult(int pageID, int animID,
            Object anParcelable, MapPath mapPath, int requestID,
            Activity activity) {
        if (-1 != animID) {
            launchActivity(1, animID, pageID, anParcelable, mapPath, activity,
                    requestID);
        } else {
            launchActivity(0, animID, pageID, anParcelable, mapPath, activity,
                    requestID);
        }
    }

    /**
     * Finishes first, then overrides the transition with slide-right only when animID is 1.
     */
    public static void closeActivity(int animID, Activity activity) {
        if (activity != null) {
            activity.finish();
            if (1 == animID) {
                activity.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
            }
        }
    }

    /**
     * Dispatched as type 0: the handler restores the caller's what and passes the message to
     * callback, which may be null.
     */
    public final void sendMessage(Message whatMsg, MessageCallback callback) {
        postWithCallback(whatMsg, false, 0, callback);
    }

    public final void sendMessageDelayed(Message whatMsg, long delay,
            MessageCallback callback) {
        postWithCallback(whatMsg, false, delay, callback);
    }

    // The top byte of the key carries the dispatch type, the low 16 bits a running counter
    private synchronized void postWithCallback(Message whatMsg,
            boolean needCallback, long delay, MessageCallback callback) {
        int whatValue = 0;
        // When needCallback is true, the caller's what becomes the type byte. post passes what 1,
        // so with the counter at 2 the key is 0x01000002.
        if (needCallback) {
            whatValue = (whatValue & 0xFF000000)
                    | (whatMsg.what << 24 & 0xFF000000);
        }
        whatValue = (whatValue & 0xFFFF0000) | (requestCounter & 0xFFFF);
        requestCounter++;
        // After 32767 the increment wraps to a negative short, so the counter restarts at 0 and
        // keys are reused.
        if (requestCounter < 0) {
            requestCounter = 0;
        }
        // The original what is saved in the pending entry so dispatchMessage can hand it back to
        // the callback.
        int oldWhatValue = whatMsg.what;
        whatMsg.what = whatValue;
        pendingMessages.put(whatValue, new PendingMessage(this, oldWhatValue,
                whatMsg, callback));
        // The message is sent with the rewritten key as what, which is how handleMessage finds the
        // pending entry.
        messageHandler.sendMessageDelayed(whatMsg, delay);
    }

    /**
     * Runs run on the main looper; what 1 marks it as type 1, so dispatchMessage calls run()
     * directly.
     */
    public final void post(Runnable run) {
        Message whatMsg = new Message();
        whatMsg.what = 1;
        whatMsg.obj = run;
        postWithCallback(whatMsg, true, 0, null);
    }

    public final void postDelayed(Runnable run, long delay) {
        Message whatMsg = new Message();
        whatMsg.what = 1;
        whatMsg.obj = run;
        postWithCallback(whatMsg, true, delay, null);
    }

    /**
     * Bound to the main looper, so callbacks and Runnables run on the UI thread.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            // Only keys still in pendingMessages are dispatched; any other message is logged and
            // dropped.
            if (pendingMessages.containsKey(msg.what)) {
                int whatTemp = msg.what;
                ActivityNavigator.this.dispatchMessage(msg);
                // dispatchMessage may overwrite what with the original value, so the key is put
                // back before the entry is removed.
                msg.what = whatTemp;
                pendingMessages.remove(msg.what);
            } else {
                Logger.debug("UiInstance",
                        "Ui_______________________1handleDetialMessage not exist!!!");
            }
            // Drops any other queued message with the same key, then clears target, obj and data.
            this.removeMessages(msg.what);
            msg.setTarget(null);
            msg.obj = null;
            msg.setData(null);
        }
    };

    public final void dispatchMessage(Message msg) {
        // The top byte selects the action: 0 hands the message to the stored callback, 1 runs
        // msg.obj as a Runnable, and any other type is ignored.
        switch ((msg.what >> 24) & 0xFF) {
        case 0:
            PendingMessage pending = pendingMessages.get(msg.what);
            if (pending != null) {
                msg.what = pending.originalWhat;
                if (pending.callback != null) {
                    pending.callback.onMessage(msg);
                }
            }
            break;
        case 1:
            // Type 1 requires obj to be a Runnable, which post and postDelayed provide.
            Runnable run = (Runnable) msg.obj;
            run.run();
            break;
        default:
            break;
        }
    }

    /**
     * Last list entry, or null when nothing is registered.
     */
    public final Activity getTopActivity() {
        Activity activity = null;
        if (activityStack != null && activityStack.size() > 0) {
            activity = activityStack.get(activityStack.size() - 1);
        }
        return activity;
    }

    public final void registerActivity(Activity activity) {
        if (activity != null) {
            Logger.debug("AppUpgradeCompt", activity.toString());
            // One-time setup while firstActivity is true: the four slide animations, Cache, a
            // background file-cache trim, the download receiver and the clean-master loader.
            if (firstActivity) {
                forwardInAnim = AnimationUtils.loadAnimation(
                        DaemonApplication.instance, R.anim.slide_left_in);
                forwardOutAnim = AnimationUtils.loadAnimation(
                        DaemonApplication.instance, R.anim.slide_left_out);
                backInAnim = AnimationUtils.loadAnimation(
                        DaemonApplication.instance, R.anim.slide_right_in);
                backOutAnim = AnimationUtils.loadAnimation(
                        DaemonApplication.instance, R.anim.slide_right_out);
                Cache.init(DaemonApplication.instance);
                // A new trim thread starts only when none is running.
                if (loaderThread == null || !loaderThread.isAlive()) {
                    loaderThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            FileCache.getInstance().trimCache();
                        }
                    });
                    loaderThread.start();
                }
                // The receiver for the download action is registered only when none is held, so
                // repeated setup does not add a second one.
                if (downloadReceiver == null) {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("download.app.DOWNLOAD_APP");
                    downloadReceiver = new DownloadAppReceiver();
                    DaemonApplication.instance.registerReceiver(downloadReceiver,
                        filter);
                }
                ClearMasterLoaderManage.getInstance(
                        DaemonApplication.instance).init();

            }
            firstActivity = false;
            // Registering an activity that is already in the stack moves it to the end rather than
            // adding a duplicate.
            if (!activityStack.contains(activity)) {
                activityStack.add(activity);
            } else {
                activityStack.remove(activity);
                activityStack.add(activity);
            }

            // Every registered activity binds through the shared daemonConnection;
            // unregisterActivity unbinds it.
            activity.bindService(new Intent(activity, AppDaemonService.class),
                    daemonConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public final void unregisterActivity(Activity activity) {
        if (null != activity) {
            // Only activities found in the stack are unbound, which matches the bind done in
            // registerActivity.
            if (activityStack.contains(activity)) {
                activityStack.remove(activity);
                activity.unbindService(daemonConnection);
            }
            // Teardown runs when at most one activity is left and keptActivity from finishOthers
            // is still registered. It finishes that activity and resets firstActivity, needDbReset
            // and componentDownloaded, so the next registerActivity and reconcileDownloadingApps
            // run in full again.
            if (activityStack.size() <= 1 && keptActivity != null) {
                if (activityStack.contains(keptActivity)) {
                    keptActivity.finish();
                    keptActivity = null;
                    firstActivity = true;
                    needDbReset = true;
                    componentDownloaded = false;
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; the exception is logged and teardown continues.
                    try{
                    	if (downloadReceiver != null) {
                    		DaemonApplication.instance.unregisterReceiver(downloadReceiver);
                        	downloadReceiver = null;
                    	}
                    }catch(IllegalArgumentException e){
						Logger.error("UiInstance", e.getMessage());
                    }
                    
                    FaceImageManager.getInstance().cancelPending();
                    AppUpgradeManager2.getInstance().clearListeners();

                    ThreadPoolManager.getInstance().shutdown();
                    AppDownloadManager.getInstance().stopAll();
                    // ExamComptApplication exits only while the clean-master loader reports that
                    // it is not busy.
                    if (!ClearMasterLoaderManage.getInstance(
                            DaemonApplication.instance).isBusy()) {
                        ExamComptApplication.getInstance().onExit();
                    }
                }
            }
        }
    }

    /**
     * Remembers activity as keptActivity and calls finish on every other registered activity; the
     * stack itself is not changed here.
     */
    public final void finishOthers(Activity activity) {
        if (activity != null) {
            keptActivity = activity;
            Iterator<Activity> iterator = activityStack.iterator();
            while (iterator.hasNext()) {
                Activity other = iterator.next();
                if (other != activity) {
                    other.finish();
                }
            }
        }
    }

    /**
     * animId turns the transition on when it is 1, goBack chooses its direction, requestID picks
     * the activity class, and requestCode -1 means no result is requested.
     */
    private static void launchActivity(int animId, int goBack, int requestID,
            Object anParcelable, MapPath mapPath, Activity activity,
            int requestCode) {
        Class<?> classToLaunch = null;
        if (null != activity) {
            // Each page ID maps to one activity class; e.g. 1 opens AppDetailActivity and 18 opens
            // MainTabActivity.
            switch (requestID) {
            case 4:
                classToLaunch = AndroidInfoActivity.class;
                break;
            case 10:
                classToLaunch = SettingActivity.class;
                break;
            case 9:
                classToLaunch = FeedbackActivity.class;
                break;
            case 7:
                classToLaunch = TopicAppActivity.class;
                break;
            case 21:
                classToLaunch = ToptenBasicActivity.class;
                break;
            case 0:
                classToLaunch = AboutActivity.class;
                break;
            case 5:
                classToLaunch = CaptureActivity.class;
                break;
            case 8:
                classToLaunch = LabelActivity.class;
                break;
            case 22:
                classToLaunch = TopTenActivity.class;
                break;
            case 3:
                classToLaunch = SubcatalogActivity.class;
                break;
            case 1:
                classToLaunch = AppDetailActivity.class;
                break;
            case 2:
                classToLaunch = SearchActivity.class;
                break;
            case 6:
                classToLaunch = ShowHelperActivity.class;
                break;
            case 15:
                classToLaunch = AppOriginalImageActivity.class;
                break;
            case 16:
                classToLaunch = NeedListActivity.class;
                break;
            case 17:
                classToLaunch = AppUpgradeHelperActivity.class;
                break;
            case 23:
                classToLaunch = ShoppingAppListActivity.class;
                break;
            case 18:
                classToLaunch = MainTabActivity.class;
                break;
            case 19:
                classToLaunch = PushListTemplateAct.class;
                break;
            case 24:
            	classToLaunch = ActiveTemplateAct.class;
            	break;
            case 20:
                classToLaunch = PushWebViewTemplateAct.class;
                break;
            case 27:
            	classToLaunch = CleanMasterComptLoadActivity.class;
            	break;
            default:
                break;
            }

            Intent intent = new Intent(activity, classToLaunch);
            Message whatMsg = new Message();
            // The page ID travels to the new activity as a Message under the OnCreateData extra.
            whatMsg.what = requestID;
            if (anParcelable != null
                    && (anParcelable instanceof Serializable || anParcelable instanceof Parcelable)) {
                // An object that is both Serializable and Parcelable is stored as
                // SerializableParam.
                if (anParcelable instanceof Serializable) {
                    intent.putExtra("SerializableParam",
                            (Serializable) anParcelable);
                } else {
                    intent.putExtra("ParcelableParam",
                            (Parcelable) anParcelable);
                }
            }
            if (mapPath != null) {
                intent.putExtra("MapPath", mapPath);
            }
            intent.putExtra("OnCreateData", whatMsg);
            // Launch failures are logged, and the transition below is still applied.
            try {
                if (-1 == requestCode) {
                    activity.startActivity(intent);
                } else {
                	activity.startActivityForResult(intent, requestCode);
                }
            } catch (Exception e) {
                Logger.logException("UiInstance", e);
            }
            if (1 == animId) {
                if (goBack == 0) {
                    activity.overridePendingTransition(R.anim.slide_right_in,
                            R.anim.slide_right_out);
                } else {
                    activity.overridePendingTransition(R.anim.slide_left_in,
                            R.anim.slide_left_out);
                }
            }
        }

    }

    /**
     * True when no registered BasicActivity reports isActive, which includes an empty stack.
     */
    public final boolean noActiveBasicActivity() {
        if (activityStack != null) {
            Iterator<Activity> iterator = activityStack.iterator();
            Activity activity = null;
            while (iterator.hasNext()) {
                activity = iterator.next();
                if (activity instanceof BasicActivity) {
                    if (((BasicActivity) activity).isActive()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * True as soon as one registered RecommendationFragmentActivity reports isActive.
     */
    public final boolean hasActiveRecommendation() {
        if (activityStack != null) {
        	Iterator<Activity> iterator = activityStack.iterator();
            Activity activity = null;
            while (iterator.hasNext()) {
                activity = iterator.next();
                if (activity instanceof RecommendationFragmentActivity) {
                	if (((BasicActivity) activity).isActive()) {
                		return true;
                	}
                    
                }
            }
        }
        return false;
    }

    public final void onActivityForeground(Activity activity) {
        // The move to the foreground happens only when some BasicActivity is active. It records
        // the start time, schedules the main report and upload, and opens the push connection when
        // the network is available.
        if (inBackground) {
            if (!noActiveBasicActivity()) {
                KInfocReporter.setStartTime(System.currentTimeMillis());
                KInfocReporter.scheduleMainReport();
                KInfocReporter.scheduleUpload();
                inBackground = false;
                if (NetworkUtil.isNetworkAvailable(DaemonApplication.instance)) {
                    PushService.getInstance(DaemonApplication.instance)
                            .startConnection();
                }
            }
        }

        if (activityStack != null && activityStack.size() > 0) {
        	 
            // The activity moves to the top only when it sits between the first and last entries;
            // index 0 and unregistered activities (-1) stay put.
            int index =activityStack.indexOf(activity);
            if (index > 0) {
                if (index != activityStack.size() - 1) {
                	if(activityStack.remove(activity)){
                		activityStack.add(activity);
                	}
                }
            }
           
        }

    }
    
    public final void onAppBackground() {
        // Counterpart of onActivityForeground. It acts only when there is no active BasicActivity,
        // marking the background, reporting use time, creating launcher shortcuts and flushing
        // batched reports.
        if (!inBackground) {
            if (noActiveBasicActivity()) {
                inBackground = true;
                KInfocReporter.setForeground(false);
                KInfocReporter.reportUseTime(System.currentTimeMillis());
                LauncherShortcutHelper.getInstance()
                        .checkAndCreateShortcut(DaemonApplication.instance);
                if (!AppMarketPrefs.getBoolean("firstCreateDeskSearchShortCut")) {
                	// 如果从来没有创建过搜索的快捷方式，那么直接创建
                	LauncherShortcutHelper.getInstance().createShortcutDirect(DaemonApplication.instance);
                	// 更改配置
                	AppMarketPrefs.putBoolean("firstCreateDeskSearchShortCut", true);
                }
                // The push connection stays open when PushService asks to be kept alive.
                if (!PushService.getInstance(DaemonApplication.instance)
                        .shouldKeepAlive()) {
                    PushService.getInstance(DaemonApplication.instance)
                            .stopConnection();
                }
                ReportBatcher.getInstance().flush();
            }
        }
    }

    /**
     * Keeps the service reference from a DaemonBinder; other binder types and disconnects leave
     * daemonService unchanged.
     */
    private ServiceConnection daemonConnection = new ServiceConnection() {

        @Override
        public final void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            if (service != null) {
                if (service instanceof DaemonBinder) {
                    daemonService = ((DaemonBinder) service).getService();
                }
            }
        }
    };

    /**
     * True when the top registered activity is an AppDetailActivity, and false on an empty stack.
     */
    public final boolean isAppDetailOnTop(){
    	return (getTopActivity() instanceof AppDetailActivity);
    }

}
