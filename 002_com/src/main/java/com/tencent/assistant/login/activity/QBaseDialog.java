/*
 * Base for the login dialogs: holds the extras Bundle, sizes and centres the window on each start,
 * shows an inline error row, and reports views and events through PluginLoginIn. Subclasses must
 * bind errMsgLayout, errMsgText and errIcon before showErrorMsg does anything, and must implement
 * addListeners and removeListeners. The base calls those when the window attaches and detaches, so
 * event registration lasts exactly while the dialog is on screen. An "error_msg" extra is shown as
 * an error each time the dialog starts.
 */
package com.tencent.assistant.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.login.PluginLoginIn;
import com.tencent.assistant.utils.XLog;

import java.util.Map;

public abstract class QBaseDialog extends Dialog implements UIEventListener {

    protected float verticalMargin = 0.0f;
    protected RelativeLayout errMsgLayout;
    protected TextView errMsgText;
    protected ImageView errIcon;

    /**
     * Passed as the timeout to PluginLoginIn.isAppInstalledFromSystem in isWeChatInstalled.
     */
    protected final int appCheckTimeout = 350;

    /**
     * Stays 0 until initMaxTextWidth runs; screenHeight is refreshed on each onStart.
     */
    protected int maxTextWidth;
    protected int screenHeight;
    protected Bundle extras;

    public QBaseDialog(Context context, int theme, Bundle extras) {
        super(context, theme);
        setExtras(extras);
    }

    public QBaseDialog(Context context, Bundle extras) {
        // Without an explicit theme the dialog uses R.style.dialog.
        super(context, R.style.dialog);
        setExtras(extras);
    }

    @Override
    public void handleUIEvent(Message msg) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        addListeners();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
        XLog.i("Jie", ">>onStart>>");
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        // Width is 98.3% of the display, truncated: a 1080 px display gives 1061 px.
        lp.width = (int) (d.getWidth() * 0.983);
        lp.verticalMargin = verticalMargin;
        screenHeight = d.getHeight();
        dialogWindow.setAttributes(lp);
        // A tap outside cancels the dialog, which runs the OnCancelListener the subclass installs.
        setCanceledOnTouchOutside(true);

        String errMsg = null;
        Bundle extras = getExtras();
        if (extras != null) {
            errMsg = extras.getString("error_msg");
        }
        // Shown with showErrorMsgDefault, so it hides after 2000 ms.
        if (!TextUtils.isEmpty(errMsg)) {
            showErrorMsgDefault(errMsg);
            extras.remove("ERRMSG");
        }
    }

    protected void initMaxTextWidth() {
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // 60% of display width, truncated: 720 px gives 432.
        maxTextWidth = (int) (d.getWidth() * 0.6);
    }

    public int getReportId() {
        return 2000;
    }
    
    public int getPreActivityTag(){
        // 2000 is used both when there are no extras and when the key is missing.
        return getExtras() != null ? getExtras().getInt("preActivityTagName", 2000) : 2000;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every onCreate sends one show report, with the id from the subclass's getReportId.
        reportDialogShow();
    }
    
    public void reportDialogShow(){
        PluginLoginIn.logReport(getReportId(), getPreActivityTag(), "-1", 100, (byte)0, null);
    }

    protected void showErrorMsg(String msg, long delay, boolean showIcon) {
        // Does nothing until the subclass has bound all three views, or when the text is empty.
        if (errMsgText == null || errMsgLayout == null || errIcon == null
                || TextUtils.isEmpty(msg)) {
            return;
        }

        if (maxTextWidth == 0) {
            initMaxTextWidth();
        }

        // Checked again so setMaxWidth is never given 0.
        if (maxTextWidth != 0) {
            errMsgText.setMaxWidth(maxTextWidth);
        }

        errMsgText.setText(msg);
        errMsgLayout.setVisibility(View.VISIBLE);
        if (showIcon) {
            errIcon.setVisibility(View.VISIBLE);
        } else {
            errIcon.setVisibility(View.GONE);
        }

        // A delay of 0 or less leaves the message visible; otherwise HideErrorTask runs on the
        // main handler after the delay.
        if (delay > 0) {
            PluginLoginIn.getMainHandler().postDelayed(
                    new HideErrorTask(this), delay);
        }
    }

    protected void showErrorMsgDefault(String msg) {
        long delay = 2000; // error toast shows delay millisecond
        showErrorMsg(msg, delay, true);
    }

    protected boolean isWeChatInstalled() {
        boolean isAppInstalled = false;

        // Two checks: a system package lookup bounded by appCheckTimeout, then
        // PluginLoginIn.isWXInstalled only when the first passes.
        isAppInstalled = PluginLoginIn.isAppInstalledFromSystem(
                "com.tencent.mm", appCheckTimeout);

        if (isAppInstalled) {
            isAppInstalled = PluginLoginIn.isWXInstalled();
        }

        return isAppInstalled;
    }

    protected void reportEvent(String eventName, Map params) {
        // Event reports send 200 and flag 1, while show reports send 100 and flag 0.
        PluginLoginIn.logReport(getReportId(), getPreActivityTag(), eventName,
                200, (byte) 1, params);
    }

    public abstract void addListeners();

    public abstract void removeListeners();

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

}
