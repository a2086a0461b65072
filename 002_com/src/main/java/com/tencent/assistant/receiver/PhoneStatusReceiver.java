/*
 * Receives phone-status broadcasts and moves their handling onto a background HandlerThread.
 * There, handleIntent sends battery, screen-on, screen-off and user-present events to
 * WiseDownloadConditionController. The static startWiseDownloadIfNeeded starts WiseDownloadService
 * only when three things hold: the settings say it is not yet started, the action is user-present
 * or connectivity-change, and the network is Wi-Fi.
 */
package com.tencent.assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.qq.AppService.AstApp;
import com.tencent.assistant.Settings;
import com.tencent.assistant.module.wisedownload.WiseDownloadConditionController;
import com.tencent.assistant.net.NetworkUtils;
import com.tencent.assistant.service.WiseDownloadService;

public class PhoneStatusReceiver extends BroadcastReceiver {
    private volatile Looper looper;
    /**
     * The handler is static, but every constructor call starts a new thread and overwrites it.
     * postIntent from any instance therefore posts to the queue of the most recently built
     * receiver.
     */
    private static volatile Handler handler;

    public PhoneStatusReceiver() {
        HandlerThread handlerThread = new HandlerThread("IntentService[WiseDownloadMessageQueue]");
        handlerThread.start();
        // getLooper blocks until the newly started thread has prepared its looper. That is why
        // start must be called first.
        this.looper = handlerThread.getLooper();
        handler = new Handler(this.looper);
    }

    public void onReceive(Context context, Intent intent) {
        Log.v("PhoneStatusReceiver", "onReceive : thread: " + Thread.currentThread().getName());
        // The intent is queued rather than handled here, so the controller calls run on the
        // handler thread, in the order the broadcasts arrived.
        postIntent(intent);
    }

    public void postIntent(Intent intent) {
        handler.post(new HandleIntentRunnable(this, intent));
    }

    /**
     * A null intent, or any action other than the four checked below, is ignored.
     */
    public void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Log.v("PhoneStatusReceiver", "onHandleIntent : thread: " + Thread.currentThread().getName() + " action: " + action);
            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                WiseDownloadConditionController.getInstance().onBatteryChanged(intent);
            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                WiseDownloadConditionController.getInstance().onScreenOn(intent);
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                WiseDownloadConditionController.getInstance().onScreenOff(intent);
            } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                WiseDownloadConditionController.getInstance().onUserPresent(intent);
            }
        }
    }

    /**
     * Example: if the service is not started and the action is USER_PRESENT while on Wi-Fi, the
     * service starts. The same call with SCREEN_ON, or off Wi-Fi, or with the service already
     * started, does nothing.
     */
    public static void startWiseDownloadIfNeeded(String str) {
        Log.v("PhoneStatusReceiver", "wiseDownlaodStartCheck Settings.get().isWiseDownloadServiceStarted(): " + Settings.get().isWiseDownloadServiceStarted());
        if (!Settings.get().isWiseDownloadServiceStarted() && (("android.intent.action.USER_PRESENT".equals(str) || "android.net.conn.CONNECTIVITY_CHANGE".equals(str)) && NetworkUtils.isWifi())) {
            AstApp.getInstance().startService(new Intent(AstApp.getInstance(), WiseDownloadService.class));
        }
    }
}
