/*
 * Shows install-related warning dialogs and can make the calling worker thread wait until the user
 * closes one. showDialog picks a builder by DIALOG_DEALWITH_TYPE, wraps the built dialog in a
 * DialogMessage and posts it to a handler on the main looper. reportDialogResult puts a dialog on
 * screen through DialogUtils and reports a stat. When blocking is set, the caller waits on lock;
 * onDialogDismissed wakes it and clears the static dialogShowing flag. The dialog classes are
 * given this manager, and the caller reads the outcome from result, which showDialog resets to
 * false on every call.
 */
package com.tencent.assistant.utils.installuninstall;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.ConfirmDialogInfo;
import com.tencent.assistant.DialogBase;
import com.tencent.assistant.DialogInfo;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.model.LocalApkInfo;
import com.tencent.assistant.st.StatReporter;
import com.tencent.assistant.utils.DialogUtils;
import com.tencent.assistant.utils.TemporaryThreadManager;

public class InstallUninstallDialogManager {
    /**
     * Static, so it is shared by every manager: while it is set and reuseDialog is on, showDialog
     * on any instance returns false at once without building a dialog.
     */
    static boolean dialogShowing = false;
    /**
     * Static and bound to the main looper, so each DialogMessage posted by sendDialogMessage is
     * handled on the UI thread.
     */
    private static Handler handler = new DialogHandler(AstApp.getInstance().getMainLooper());
    /**
     * Set by showDialog before the switch runs, because most builders read it.
     */
    InstallUninstallHelper.TaskBean taskBean;
    private final Object lock = new Object();
    /**
     * The answer showDialog hands back. It is false on entry, and every failure path in
     * reportDialogResult sets it to false again before releasing the waiter.
     */
    boolean result = false;
    /**
     * checkInstallable sets this to true just for the space dialog and sets it back to false
     * afterwards, so later dialogs from that call do not wait.
     */
    private boolean blocking = true;
    /**
     * Nothing in this class changes it, so the shared dialogShowing check and the reset in
     * onDialogDismissed always apply.
     */
    private boolean reuseDialog = true;

    // Blocks the calling thread until the dialog has been dismissed.
    private void waitForResponse() {
        synchronized (this.lock) {
            try {
                // This is a plain wait with no loop or timeout. showDialog holds the lock until
                // the wait starts, so notifyAll cannot run before it. An interrupt also ends the
                // wait, and result is then whatever it held, usually false.
                this.lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the thread parked in waitForResponse. reportDialogResult calls this on its failure
     * paths so that a caller is not left waiting for a dialog that never appeared. The notify is
     * skipped when blocking is off, because showDialog then returns without waiting.
     */
    final void onDialogDismissed() {
        if (this.blocking) {
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
        if (this.reuseDialog) {
            dialogShowing = false;
        }
    }

    public void setBlocking(boolean blocking) {
        this.blocking = blocking;
    }

    /**
     * Returns the outcome written while the dialog was up when blocking, or false right after
     * posting when not. For example, with blocking off the message is posted and false comes back
     * at once, whatever the user later picks.
     */
    public boolean showDialog(InstallUninstallDialogManager.DIALOG_DEALWITH_TYPE dealType, InstallUninstallHelper.TaskBean taskBean) {
        this.result = false;
        // Another dialog is already on screen.
        if (this.reuseDialog && dialogShowing) {
            return this.result;
        }
        this.taskBean = taskBean;
        DialogBase dialog = null;
        switch (dealType) {
            case HAS_INSTALLED:
                dialog = buildHasInstalledDialog();
                break;
            case DOWNLOAD_SPACE_NOT_ENOUGH:
                dialog = buildDownloadSpaceDialog();
                // Both space dialogs carry a stat code that reportDialogResult passes to
                // reportStat. The two install variants share 203002 and differ only in their
                // content text.
                dialog.code = 203001;
                break;
            case INSTALL_SPACE_NOT_ENOUGH:
                dialog = buildInstallSpaceDialog(false);
                dialog.code = 203002;
                break;
            case SILENT_INSTALL_SPACE_NOT_ENOUGH:
                dialog = buildInstallSpaceDialog(true);
                dialog.code = 203002;
                break;
            case BROKEN:
                dialog = buildBrokenDialog();
                break;
            case ROM_UNSUPPORT:
                dialog = buildRomUnsupportDialog();
                break;
            case DIFF_SIGNATURE:
                dialog = buildSignatureDiffDialog();
                break;
        }
        if (dialog == null) {
            return this.result;
        }
        dialog.cancelable = true;
        // The lock is held from posting until the wait starts, so the dismissal cannot notify
        // before this thread is waiting.
        synchronized (this.lock) {
            sendDialogMessage(dialog);
            if (this.blocking) {
                // The lock is entered again inside waitForResponse; wait gives up the monitor
                // completely, so the main thread can take it in onDialogDismissed.
                waitForResponse();
            }
        }
        return this.result;
    }

    private void sendDialogMessage(DialogBase dialog) {
        DialogMessage dialogmsg = new DialogMessage(this);
        dialogmsg.manager = this;
        dialogmsg.dialogInfo = dialog;
        Message msg = new Message();
        msg.obj = dialogmsg;
        handler.sendMessage(msg);
    }

    /**
     * Puts the dialog on screen and records that it was shown. With no current activity the
     * outcome is false and the waiter is released at once. Any exception, including one from
     * getPageId, takes that same path. The stat uses the dialog's code, the current page id as
     * status, "-1" as the message and 100 as the error code.
     */
    public void reportDialogResult(DialogBase dialog) {
        try {
            if (AstApp.getCurrentActivity() == null) {
                this.result = false;
                onDialogDismissed();
                return;
            }
            if (dialog instanceof ConfirmDialogInfo) {
                DialogUtils.showConfirmDialog((ConfirmDialogInfo) dialog);
            } else if (dialog instanceof DialogInfo) {
                DialogUtils.showDialog((DialogInfo) dialog);
            }
            int status = AstApp.getCurrentActivity().getPageId();
            reportStat(dialog.code, status, "-1", 100);
        } catch (Exception e) {
            this.result = false;
            onDialogDismissed();
        }
    }

    /**
     * The title is the app name when one is given. The content depends on the installed version: a
     * task at version 5 against an installed 7 gets the higher-version text, and 7 against 7 gets
     * the equal text. A task at 8 against 7, or a package with no local record, keeps the dialog's
     * default content. taskBean.packageName is read here, so taskBean must not be null.
     */
    private TaskConfirmDialogInfo buildHasInstalledDialog() {
        TaskConfirmDialogInfo dialog = new HasInstalledDialog(this);
        dialog.taskBean = this.taskBean;
        LocalApkInfo localApkInfo = LocalResManager.getInstance().getLocalApkInfo(this.taskBean.packageName);
        if (localApkInfo != null) {
            if (this.taskBean.versionCode == localApkInfo.versionCode) {
                dialog.content = getStringRes(R.string.dialog_content_check_apk__equal_version_installed);
            } else if (this.taskBean.versionCode < localApkInfo.versionCode) {
                dialog.content = getStringRes(R.string.dialog_content_check_apk__higher_version_installed);
            }
        }
        if (!TextUtils.isEmpty(this.taskBean.appName)) {
            dialog.title = this.taskBean.appName;
        } else {
            dialog.title = getStringRes(R.string.dialog_title_check_apk_installed);
        }
        dialog.leftBtnText = getStringRes(R.string.dialog_left_btn_txt_check_apk__has_installed);
        dialog.rightBtnText = getStringRes(R.string.dialog_right_btn_txt_check_apk__has_installed);
        dialog.cancelable = true;
        return dialog;
    }

    /**
     * Uses the same dialog class as the install-space warning, but with its own title and
     * left-button text.
     */
    public ConfirmDialogInfo buildDownloadSpaceDialog() {
        ConfirmDialogInfo dialog = new InstallSpaceDialog(this);
        dialog.title = getStringRes(R.string.mobile_rubbish_no_space_tip_title);
        dialog.content = getStringRes(R.string.dialog_content_check_space_no_enough);
        dialog.leftBtnText = getStringRes(R.string.mobile_rubbish_no_space_tip_left_button);
        dialog.rightBtnText = getStringRes(R.string.dialog_right_btn_txt_app_manager);
        dialog.cancelable = true;
        return dialog;
    }

    /**
     * The flag chooses only the content string; the title, buttons and dialog class are the same
     * for silent and normal installs.
     */
    private ConfirmDialogInfo buildInstallSpaceDialog(boolean silenceSpaceNoEnough) {
        ConfirmDialogInfo dialog = new InstallSpaceDialog(this);
        dialog.title = getStringRes(R.string.dialog_title_check_space_no_enough);
        if (silenceSpaceNoEnough) {
            dialog.content = getStringRes(R.string.dialog_content_check_space_no_enough_silent);
        } else {
            dialog.content = getStringRes(R.string.dialog_content_check_space_no_enough);
        }
        dialog.leftBtnText = getStringRes(R.string.dialog_left_btn_txt_check_space_no_enough);
        dialog.rightBtnText = getStringRes(R.string.dialog_right_btn_txt_app_manager);
        dialog.cancelable = true;
        return dialog;
    }

    private TaskConfirmDialogInfo buildBrokenDialog() {
        TaskConfirmDialogInfo dialog = new BrokenApkDialog(this);
        dialog.taskBean = this.taskBean;
        dialog.title = getStringRes(R.string.dialog_title_check_apk_broken);
        dialog.content = getStringRes(R.string.dialog_content_check_apk_broken);
        dialog.leftBtnText = getStringRes(R.string.dialog_left_btn_txt_check_apk_broken);
        dialog.rightBtnText = getStringRes(R.string.dialog_right_btn_txt_check_apk_broken);
        dialog.cancelable = true;
        return dialog;
    }

    /**
     * The only builder here that accepts a null taskBean; it then falls back to the generic title.
     * The result is a one-button dialog.
     */
    private TaskOneBtnDialogInfo buildRomUnsupportDialog() {
        TaskOneBtnDialogInfo dialog = new RomUnsupportDialog(this);
        dialog.taskBean = this.taskBean;
        if (this.taskBean != null && !TextUtils.isEmpty(this.taskBean.appName)) {
            dialog.title = this.taskBean.appName;
        } else {
            dialog.title = getStringRes(R.string.dialog_title_check_rom_unsupport);
        }
        dialog.content = getStringRes(R.string.dialog_content_check_rom_unsupport);
        dialog.buttonText = getStringRes(R.string.dialog_one_btn_txt_check_rom_unsupport);
        dialog.cancelable = true;
        return dialog;
    }

    /**
     * Like the has-installed builder, this reads taskBean.appName, so taskBean must be set.
     */
    private TaskConfirmDialogInfo buildSignatureDiffDialog() {
        TaskConfirmDialogInfo dialog = new SignatureDiffDialog(this);
        dialog.taskBean = this.taskBean;
        if (!TextUtils.isEmpty(this.taskBean.appName)) {
            dialog.title = this.taskBean.appName;
        } else {
            dialog.title = getStringRes(R.string.dialog_title_check_signature_diff);
        }
        dialog.content = getStringRes(R.string.dialog_content_check_signature_diff);
        dialog.leftBtnText = getStringRes(R.string.dialog_left_btn_txt_check_signature_diff);
        dialog.rightBtnText = getStringRes(R.string.dialog_right_btn_txt_check_signature_diff);
        dialog.cancelable = true;
        return dialog;
    }

    public void startTaskAsync(String packageName) {
        // Starts a new runnable on a TemporaryThreadManager thread, so the caller returns without
        // waiting for the work.
        TemporaryThreadManager.get().start(new AsyncTaskRunnable(this, packageName));
    }

    public void startTaskAsyncCopy(String packageName) {
        TemporaryThreadManager.get().start(new AsyncTaskCopyRunnable(this, packageName));
    }

    private String getStringRes(int resId) {
        // Resolves the string through the application's base context, so it needs no activity.
        return AstApp.getInstance().getBaseContext().getString(resId);
    }

    final void reportStat(int code, int status, String msg, int errorCode) {
        // Every stat from this manager passes byte 0 and null for the last two arguments.
        StatReporter.getInstance().report(code, status, msg, errorCode, (byte) 0, null);
    }

    /** The warnings this manager shows. */
    public enum DIALOG_DEALWITH_TYPE {
        HAS_INSTALLED, DOWNLOAD_SPACE_NOT_ENOUGH, INSTALL_SPACE_NOT_ENOUGH, SILENT_INSTALL_SPACE_NOT_ENOUGH, BROKEN, ROM_UNSUPPORT, DIFF_SIGNATURE
    }
}
