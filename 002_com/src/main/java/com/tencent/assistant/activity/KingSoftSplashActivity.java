/*
 * Entry screen that either routes an incoming link or forwards straight to MainActivity. onCreate
 * hands a data URI or a non-empty appCustom extra to AppLinkHandler and finishes; otherwise it
 * starts background setup, reports the launch and opens MainActivity. enterMain is the other way
 * out, reached after a pause, on Back while splashShowing, or from SplashScreenReceiver; it clears
 * any splash state before starting MainActivity and finishing.
 */
package com.tencent.assistant.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.qq.AppService.AstApp;
import com.tencent.assistant.link.AppLinkHandler;
import com.tencent.assistant.manager.SplashCacheManager;
import com.tencent.assistant.model.SplashModel;
import com.tencent.assistant.st.PushStatReporter;
import com.tencent.assistant.st.STConst;
import com.tencent.assistant.utils.MainHandler;
import com.tencent.assistant.utils.TemporaryThreadManager;

public class KingSoftSplashActivity extends Activity
{
    private final int splashDelay = 3000;
    private SplashScreenReceiver screenReceiver = null;
    boolean paused;
    private SplashModel splashModel = null;
    boolean splashShowing;
    /**
     * enterMain removes any pending post of this runnable from MainHandler.
     */
    private Runnable timeoutRunnable = new SplashTimeoutRunnable(this);

    public KingSoftSplashActivity()
    {
        splashShowing = false;
        splashModel = null;
        paused = false;
        screenReceiver = null;
    }

    final void enterMain()
    {
        // 2000 is the previous-page id sent when no splash was showing; while one shows, this
        // screen's own page id is sent instead.
        int i = 2000;
        if (splashShowing)
        {
            i = getPageId();
            MainHandler.getHandler().removeCallbacks(timeoutRunnable);
            // Only a splash model with a positive id is recorded as shown.
            if (splashModel.getId() > 0)
            {
                new SplashCacheManager().markShown(splashModel);
            }
            splashShowing = false;
        }
        Intent localIntent = new Intent(this, MainActivity.class);
        localIntent.putExtra("preActivityTagName", Integer.valueOf(i));
        localIntent.putExtra("not_from_action", true);
        startActivity(localIntent);
        // If AstApp is not yet initialised, SplashFinishTask is started on a worker thread before
        // this activity finishes.
        if (!AstApp.isInitialized())
            TemporaryThreadManager.get().start(new SplashFinishTask(this));
        finish();
    }

    public int getPageId()
    {
        return STConst.ST_PAGE_SPLASH;
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        super.onCreate(paramBundle);
        // A link sent with the app's VIEW action (notification and push clicks) is handled as an
        // "appCustom" link.
        if (getIntent().getData() != null)
        {
            AppLinkHandler.handle(this, getIntent().getDataString());
            finish();
            return;
        }
        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null)
        {
            String str = localBundle.getString("appCustom");
            if (!TextUtils.isEmpty(str))
            {
                AppLinkHandler.handle(this, str);
                finish();
                return;
            }
        }
        // On this path splashShowing stays false, and MainActivity gets the same extras enterMain
        // sends in its no-splash case.
        TemporaryThreadManager.get().start(new SplashInitTask(this));
        AstApp.getInstance().onAppLaunch();
        PushStatReporter.report((byte) 1);
        Intent localIntent = new Intent(this, MainActivity.class);
        localIntent.putExtra("preActivityTagName", 2000);
        localIntent.putExtra("not_from_action", true);
        startActivity(localIntent);
        finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Any resume that follows a pause goes straight to enterMain.
        if (paused)
            enterMain();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Any exception from unregistering is caught and ignored.
        if (this.screenReceiver != null)
        {
            try
            {
                AstApp.getInstance().unregisterReceiver(this.screenReceiver);
            }
            catch (Exception localException)
            {
            }
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
    {
        boolean bool;
        // Back is consumed only while the splash is showing.
        if ((paramInt == KeyEvent.KEYCODE_BACK) && (splashShowing))
        {
            enterMain();
            bool = true;
        }
        else
        {
            bool = false;
        }
        return bool;
    }

    public static class SplashScreenReceiver extends BroadcastReceiver
    {
        KingSoftSplashActivity activity;

        @Override
        public void onReceive(Context paramContext, Intent paramIntent)
        {
            // activity must be set before a broadcast arrives; every broadcast received leads to
            // enterMain.
            this.activity.enterMain();
        }
    }
}
