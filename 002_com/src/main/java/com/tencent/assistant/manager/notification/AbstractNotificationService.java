/*
 * Handles taps on the app's notifications. Each tap starts this service, onStart passes the Intent
 * to handleIntent, and the integer extra "notification_id" picks what to do. Download, update and
 * detail ids become tmast links that openLinkByType wraps in a VIEW intent. Other ids hand off to
 * DownloadManager2, DownloadActions or NotificationHelper, open MainActivity, or call the
 * onPushAction hook. Push ids 112 and 115 cancel their notification, collapse the status bar, open
 * the pushed ActionUrl and then report the click through reportPushEvent and sendPushStatistics.
 * onBind returns null, so the service is only ever started, never bound.
 */
package com.tencent.assistant.manager.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.qq.AppService.AstApp;
import com.tencent.assistant.activity.MainActivity;
import com.tencent.assistant.constants.ExtraKeys;
import com.tencent.assistant.download.DownloadActions;
import com.tencent.assistant.download.DownloadTask2;
import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.link.LinkConstants;
import com.tencent.assistant.manager.DownloadManager2;
import com.tencent.assistant.protocol.jce.ActionUrl;
import com.tencent.assistant.st.PushStatReporter;
import com.tencent.assistant.st.StatEvent;
import com.tencent.assistant.utils.StatUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/**
 * 通知栏点击的Action
 */
public class AbstractNotificationService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        // The intent is handled before the superclass call; handleIntent ignores a null intent,
        // and its boolean result is not used here.
        handleIntent(intent);
        super.onStart(intent, startId);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Returns false only for a null intent; any other intent returns true whether or not anything
     * was done, including a missing id, which is read as -1 and falls to default.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }

        int notificationId = intent.getIntExtra("notification_id", -1);
        ActionUrl actionUrl;
        String downloadTicket;
        List<DownloadTask2> savedTask;

        // Several ids share one action: 101, 102, 109 and 113 all open the download link, and 112
        // and 115 share the push path, differing only in the tag they send.
        switch (notificationId) {
            // 下载
            case 101:
            case 102:
            case 109:
            case 113:
                openLinkByType(0);
                break;
            case 103:
                DownloadManager2.getInstance().onNotificationClick();
                break;
            // 升级
            case 104:
                openLinkByType(1);
                break;
            // 打开本应用的详情页
            case 105:
                openLinkByType(2);
                break;
            case 107:
                // Clears the helper's notifications before acting on the ticket; with an empty or
                // missing ticket, the clear is all that happens.
                NotificationHelper.getInstance().clear();
                downloadTicket = intent.getStringExtra("notification_data");
                if (!TextUtils.isEmpty(downloadTicket)) {
                    DownloadActions.handleNotificationData(downloadTicket);
                }
                break;
            case 110:
                onPushAction();
                break;
            case 111:
                openMainActivity();
                break;
            // push消息
            case 112:
            case 115:
                NotificationManager manager = (NotificationManager) AstApp.getInstance().getSystemService(NOTIFICATION_SERVICE);
                // nId is read from the same extra as notificationId, so here it is 112 or 115 and
                // the tapped notification itself is cancelled.
                int nId = intent.getIntExtra("notification_id", -1);
                if (-1 != nId) {
                    manager.cancel(nId);
                }
                // Collapses the shade so the opened page can be seen; collapseStatusBar swallows
                // its own failures, so they don't stop the link.
                collapseStatusBar();

                actionUrl = (ActionUrl) intent.getSerializableExtra("notification_action");
                // Nothing is opened or reported when the extra has no ActionUrl or its url is
                // empty, though the notification has already been cancelled.
                if (actionUrl != null && !TextUtils.isEmpty(actionUrl.getUrl())) {
                    String url = actionUrl.getUrl();
                    Uri actionUri = null;
                    // A url without a query gets FIRST_PARAM_SUFFIX, and one that already has "?"
                    // gets NEXT_PARAM_SUFFIX, so the suffix matches whether or not a query exists.
                    if (!url.contains("?")) {
                        url = url + LinkConstants.FIRST_PARAM_SUFFIX;
                    } else {
                        url = url + LinkConstants.NEXT_PARAM_SUFFIX;
                    }
                    actionUri = Uri.parse(url);
                    Intent viewIntent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.VIEW", actionUri);
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The source tag sent as preActivityTagName and in the stats: 112 always uses
                    // 201003, and 115 uses the notification_push_type extra, or 2014 if it is
                    // absent; both branches replace the 2000 start value.
                    int pre = 2000;
                    if (notificationId == 112) {
                        pre = 201003;
                        viewIntent.putExtra("preActivityTagName", pre);
                    } else if (notificationId == 115) {
                        pre = intent.getIntExtra("notification_push_type", 2014);
                        viewIntent.putExtra("preActivityTagName", pre);
                    }

                    viewIntent.putExtra("com.tencent.assistant.ACTION_URL", actionUrl);
                    viewIntent.putExtra(ExtraKeys.PUSH_FLAG, true);

                    AstApp.getInstance().startActivity(viewIntent);

                    // The click is reported only after startActivity returns, so an exception from
                    // starting the activity skips the report; the notification_push_id extra is
                    // passed in as pushTime.
                    reportPushEvent(notificationId, pre,
                            intent.getLongExtra("notification_push_id", 0L),
                            intent.getStringExtra("notification_push_extra"), intent.getByteArrayExtra("notification_push_recommend_id"));
                }
                break;
            case 114:
                // Refreshes the notification, then resumes the first saved download of this app's
                // own package, if one exists.
                NotificationHelper.getInstance().refresh(false, false, 0);
                savedTask = DownloadManager2.getInstance().getTasksByPackage(AstApp.getInstance().getPackageName());
                if (savedTask != null && savedTask.size() > 0) {
                    DownloadActions.startDownload(savedTask.get(0), false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * StatusBarManager's collapse methods are hidden API, so they are found by reflection: API 16
     * and below use collapse(), later versions collapsePanels(). Any failure, such as a missing
     * method, is printed and ignored.
     */
    private void collapseStatusBar() {
        int sdkVersion = Build.VERSION.SDK_INT;
        try {
            Object statusBarService = getSystemService("statusbar");
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            if (statusBarService == null)
                return;

            Method collapse = null;
            if (sdkVersion <= 16) {
                collapse = statusBarManager.getMethod("collapse");
            } else {
                collapse = statusBarManager.getMethod("collapsePanels");
            }

            collapse.setAccessible(true);
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hook for notification id 110; the base does nothing here and subclasses override it.
     */
    protected void onPushAction() {
        return;
    }

    /**
     * 打开主页的Activity
     */
    private void openMainActivity() {
        Intent it = new Intent();
        it.setClass(this.getApplicationContext(), MainActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AstApp.getInstance().startActivity(it);
    }

    /**
     * Maps a link type to a tmast uri: 0 opens the download page, 1 the update page tagged 2000,
     * and 3 the update page with pushToUpdate=201003 and tag 201003. Type 2 opens the detail page
     * of this app's own package, using the appId of its first saved download task. Other types, or
     * type 2 with no saved task, leave the uri null and start nothing.
     */
    private void openLinkByType(int type) {
        Uri actionUri = null;
        HashMap<String, String> params = new HashMap<String, String>();
        int pushType = 2000;
        switch (type) {
            case 0:
                // The download link's marker parameter uses its key as its value as well.
                params.put(ExtraKeys.PUSH_TO_DOWNLOAD, ExtraKeys.PUSH_TO_DOWNLOAD);
                actionUri = AppLinkHandler.buildUri("tmast", "download", params);
                break;
            case 1:
            case 3:
                // 去升级
                if (type == 3) {
                    params.put("pushToUpdate", String.valueOf(201003));
                    pushType = 201003;
                } else
                    pushType = 2000;
                actionUri = AppLinkHandler.buildUri("tmast", "update", params);
                break;
            case 2:
                // 打开应用的详情页
                List<DownloadTask2> savedTask = DownloadManager2.getInstance().getTasksByPackage(AstApp.getInstance().getPackageName());
                if (savedTask != null && savedTask.size() > 0) {
                    params.put(ExtraKeys.PACKAGENAME, AstApp.getInstance().getPackageName());
                    params.put(ExtraKeys.APP_ID, String.valueOf(savedTask.get(0).appId));
                    actionUri = AppLinkHandler.buildUri("tmast", "appdetails", params);
                } else {
                    // With no saved task there is no appId to show, so the notification is
                    // refreshed instead.
                    NotificationHelper.getInstance().refresh(false, false, 0);
                }
            default:
        }

        if (actionUri != null) {
            Intent intent = new Intent("com.drarivik.ShouJiKong.AndroidDaemon.action.VIEW", actionUri);
            // pushType is 2000 for every type except 3.
            intent.putExtra("preActivityTagName", pushType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Start failures are printed and dropped, so a tap whose link cannot be resolved does
            // nothing visible.
            try {
                AstApp.getInstance().startActivity(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 统计通知栏 push 相关信息
     */
    private void reportPushEvent(int notificationId, int pushType, long pushTime, String push, byte[] recommendId) {
        // Sends the stat event first, then records the push id, extra and source in
        // PushStatReporter. The source is 4 for id 112 and 7 for id 115, and is left unchanged for
        // any other id.
        sendPushStatistics(notificationId, pushType, pushTime, push, recommendId);

        PushStatReporter.setPushId(pushTime);
        PushStatReporter.setPushExtra(push);
        if (notificationId == 112) {
            PushStatReporter.setPushSource((byte) 4);
        } else if (notificationId == 115) {
            PushStatReporter.setPushSource((byte) 7);
        }
    }

    /**
     * 发送统计消息
     */
    private void sendPushStatistics(int notificationId, int pushType, long pushTime, String push, byte[] recommendId) {

        // Recomputes the same tag handleIntent used: 201003 for 112, the passed pushType for 115,
        // and 2000 otherwise. For example, a 115 push with no type extra reports tag 2014.
        int activityTagNum = 2000;

        if (notificationId == 112) {
            activityTagNum = 201003;
        } else if (notificationId == 115) {
            activityTagNum = pushType;
        }

        StatEvent info = new StatEvent(activityTagNum, 2000, "03_001", 200, push);
        info.pushId = pushTime;
        // recommendId holds the raw bytes from the intent extra and is null when that extra is
        // absent.
        info.recommendId = recommendId;
        info.reportNow = true;

        StatUtils.report(6, info);
    }

}
