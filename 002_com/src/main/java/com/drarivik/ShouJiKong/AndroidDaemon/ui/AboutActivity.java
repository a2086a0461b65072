/*
 * Shows the About screen: a title bar and one line of version text that combines the app's version
 * name with five numbers, taken from the package info, the daemon jar, the database component, the
 * upgrade manager and the exam component. The back button, the title text and the hardware back
 * key all close the screen through ActivityNavigator. The title's touch listener copies its press
 * state onto the back button, so tapping either one looks the same.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.drarivik.IMicroService.DaemonService;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppUpgradeManager2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.exam.ExamComptApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

/**
 * 关于
 */
public class AboutActivity extends BasicActivity implements View.OnClickListener {
    private TextView versionView;
    private TextView titleView;
    ImageButton actionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);

        // 标题栏
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(getString(R.string.title_about));
        actionButton = (ImageButton) findViewById(R.id.btn_back);
        actionButton.setOnClickListener(this);

        // 版本号
        versionView = (TextView) findViewById(R.id.about_version_text);
        String versionName = UiUtils.getPackageInfo(this).versionName;
        int versionCode = UiUtils.getPackageInfo(this).versionCode;
        int jarVersion = DaemonService.getJarVersion();
        int dbVersion = DbComptManager.getInstance().getDbVersion();
        int codeVersion = AppUpgradeManager2.getInstance().getVersion();
        int examVersion = ExamComptApplication.getInstance().comptVersion();
        // A negative jar version is shown as 0, so -1 becomes 0; the other four numbers are shown
        // exactly as returned.
        if(jarVersion < 0) {
            jarVersion = 0;
        }

        // The text is the app_version string, a space, the version name, then the five numbers
        // joined by dots in brackets; name 2.1, code 30, jar 0, db 5, code version 7 and exam 2
        // give "… 2.1(30.0.5.7.2)".
        versionView.setText(getString(R.string.app_version) + " " + versionName + "(" + versionCode + "."
                + jarVersion + "." + dbVersion + "." + codeVersion + "." + examVersion + ")");

        // The title shares this activity's click handler, so tapping it closes the screen just
        // like the back button.
        titleView.setOnClickListener(this);

        // 按下标题时同步返回按钮的按下状态
        titleView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the title's click listener still
                // fires after ACTION_UP.
                boolean ret = false;

                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    actionButton.setPressed(true);
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    actionButton.setPressed(false);
                }

                return ret;
            }
        });
    }

    /**
     * Serves both the back button and the title, and every click closes this screen whichever view
     * was clicked.
     */
    @Override
    public void onClick(View v) {
        ActivityNavigator.getInstance();
        ActivityNavigator.closeActivity(
                1, AboutActivity.this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and menu is swallowed with no action; both report the key as
        // handled, and all other keys go to the base class.
        boolean ret = true;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            ActivityNavigator.getInstance();
            ActivityNavigator.closeActivity(
                    1, AboutActivity.this);
            break;
        case KeyEvent.KEYCODE_MENU:
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }

        return ret;
    }
}
