/*
 * Launch screen that reads a callType extra, maps it to a code, and hands off to DaemonService
 * before finishing. For "exam", it first records the screen resolution in the "hardware"
 * preferences and in GlInfo, then shows a SurfaceView and waits for surfaceCreated to probe GL
 * information before starting the daemon. For "clean", it clears the cache first; every other
 * value starts the daemon straight away. Starting may copy the PC-side jar first, depending on the
 * jar_type extra and on whether a jar already exists.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.IMicroService.PcJarManager;
import com.drarivik.IMicroService.util.CacheCleaner;
import com.drarivik.IMicroService.gl.GlInfo;
import com.drarivik.IMicroService.gl.GlInfoProbe;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

public class WelcomeActivity extends Activity implements SurfaceHolder.Callback {
    private final static String TAG = WelcomeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String jarStatue = null;

        Logger.info(TAG, "WelcomeActivity onCreate ......!");
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // 0：main；1：exam；2：clean；3：pop；-1：其他
        int runningFunc = -1;
        // A missing or unknown callType leaves the code at -1; matching is exact and
        // case-sensitive, so "Main" also stays -1.
        if (null != intent) {
            String callType = intent.getStringExtra("callType");

            jarStatue = intent.getStringExtra("jar_type");
            if(null != jarStatue)
                Logger.debug("pcJarTag", "WelcomeActivity onCreate() jarStatue =" + jarStatue);
            else
                Logger.debug("pcJarTag", "WelcomeActivity onCreate() jarStatue == null");

            if (null != callType) {
                if (callType.equals("main")) {
                    runningFunc = 0;
                } else if (callType.equals("exam")) {
                    runningFunc = 1;
                } else if (callType.equals("clean")) {
                    runningFunc = 2;
                } else if (callType.equals("pop")) {
                    runningFunc = 3;
                }
            }
        }

        // In exam mode the daemon is started from surfaceCreated instead of here, so the screen
        // stays up until the surface exists; the jar_type value is not passed on along that path.
        if (1 == runningFunc) {
            try {
                SharedPreferences hardInfo = WelcomeActivity.this.getSharedPreferences("hardware", Context.MODE_PRIVATE);
                SharedPreferences.Editor hardInfoEditor = hardInfo.edit();

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                GlInfo.setVersionOverride(dm.widthPixels + " x " + dm.heightPixels);

                setContentView(R.layout.welcome_layout);

                SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.welcome_surface)).getHolder();
                hardInfoEditor.putString("resolution", dm.widthPixels + " x "
                        + dm.heightPixels);
                hardInfoEditor.commit();
                surfaceHolder.addCallback(WelcomeActivity.this);
            } catch (Exception e) {
                // Any failure while setting up the surface falls back to starting the daemon at
                // once as a successful exam run.
                Logger.logException(TAG, e);
                startDaemonAndFinish(1, null);
            }
        } else {
            if (2 == runningFunc) {
                Context appContext = getApplicationContext();
                if (appContext != null) {
                    CacheCleaner.clearCache(appContext);
                }
                Logger.info(TAG, "WelcomeActivity onCreate() clear cache");
            }
            // For codes 0, 2, 3 and -1, the daemon is started immediately with the jar_type value.
            startDaemonAndFinish(runningFunc, jarStatue);
        }
    }

    /**
     * 按需准备PC端jar，通知DaemonService启动后结束当前界面
     *
     * @param runningFunc
     */
    private void startDaemonAndFinish(int runningFunc, String jarStatue) {
        // For example, callType "pop" gives code 3 and isSuccess false, while "main" gives code 0
        // and true.
        boolean isSuccess = (0 == runningFunc || 1 == runningFunc);

        Context saveContext = getApplicationContext();
        // The jar is copied when the caller passes "jars_pushed" or when no jar exists yet;
        // otherwise the existing jar is kept.
        if((null != jarStatue && "jars_pushed".equals(jarStatue)) || !PcJarManager.getInstance(saveContext).hasPcJar()){
            PcJarManager.getInstance(saveContext).copyJarToFixPath();
        }
        DaemonService.sendStartIntent(isSuccess, jarStatue, true);
        // finish runs right after the start intent is sent, so this screen never stays open once
        // the daemon is started.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen without starting the daemon; menu is swallowed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_MENU:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A probe failure is only logged, so the daemon is started either way.
        try {
            GlInfoProbe.probeGlInfo(holder, this);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        startDaemonAndFinish(1, null);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
