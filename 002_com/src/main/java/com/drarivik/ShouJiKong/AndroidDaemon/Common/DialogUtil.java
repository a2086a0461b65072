/*
 * Builds and wires the app's modal dialogs: a download-size confirmation, a plain size
 * confirmation, a generic two-button dialog driven by a DialogConfig, a single-button dialog, an
 * app prompt, a search filter checkbox dialog and a push message dialog. Several entry points read
 * the top activity from ActivityNavigator and return early when it is missing, finishing or not an
 * active BasicActivity. Each dialog inflates a layout, wraps it in a dimmed Dialog and attaches
 * static nested listeners. Those listeners hold the dialog and the call's arguments and do the
 * follow-up work when a button is tapped. showConfigDialog and showCheckBoxDialog show their
 * dialog themselves, while the builders that return a Dialog leave show() to the caller.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.IMicroService.root.RootHelper;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.ButtonStyle;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.DaemonApplication;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.NotificationPushPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.DbComptManager;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.SQLType;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.AutoInstaller;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.PushRecordManager;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.DownloadCounterHandler;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.ShoppingAppListActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchActivity;
import com.drarivik.common.kinfoc.MapPath;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static builders and the listener classes they create; it keeps no state of its own
 * between calls.
 */
public final class DialogUtil {

    /** The button of a dialog that was clicked. */
    public enum ClickButton { left, right, cancel, single }
    /**
     * Builds, without showing, a confirm dialog for downloading one ListAppBean or an ArrayList of
     * them, stating the total size to download. Returns null on null data, or when the top
     * activity is not an active BasicActivity. The confirm button goes to DownloadConfirmListener
     * and the cancel button to DownloadCancelListener, and both hold the same data object.
     */
    public static Dialog showDownloadConfirmDialog(Object dataObj, final PopupCallback popupWindow,
            final IAnimationPosParam param, final InstallListener downloadListener,
            final boolean isBatch, final AnimationEndListener startCallback) {
        if (dataObj == null) {
            return null;
        }

        final Object data = dataObj;
        Activity topActivity = ActivityNavigator.getInstance().getTopActivity();
        if (topActivity == null) {
            return null;
        }
        // Both checks are needed: isActive exists only on BasicActivity, so any other activity is
        // rejected before the cast.
        if (!(topActivity instanceof BasicActivity)
                || !((BasicActivity) topActivity).isActive()) {
            return null;
        }

        double size = 0;
        // Any other data type leaves size at 0, and an empty list also gives 0. A list is cast
        // without checking its elements, so an element that is not a ListAppBean throws
        // ClassCastException in the loop.
        if (data instanceof ListAppBean) {
            size = ((ListAppBean) data).getNeedDownloadSize();
        } else if (data instanceof ArrayList) {
            ArrayList<ListAppBean> datas = (ArrayList<ListAppBean>) data;
            for (ListAppBean item : datas) {
                size += item.getNeedDownloadSize();
            }
        }

        // Rounds to one decimal place: 12.36 becomes 123.6, rounds to 124, and divides back to
        // 12.4.
        size = Math.round(size * 10) / 10.0d;

        View view = View.inflate(topActivity,
                R.layout.common_two_buttons_dialog_common_ui, null);
        Resources resources = topActivity.getResources();

        // The rounded size fills the format argument of app_dialog_size.
        String sizeDesc = resources.getString(R.string.app_dialog_size, size);
        TextView content = (TextView) view
                .findViewById(R.id.common_two_buttons_dialog_content_tv);
        content.setText(sizeDesc);

        Button confirm = (Button) view
                .findViewById(R.id.common_two_buttons_dialog_ok);
        Button cancel = (Button) view
                .findViewById(R.id.common_two_buttons_dialog_cancel);
        TextView title = (TextView) view
                .findViewById(R.id.common_two_buttons_dialog_title_tv);
        // Fake bold makes the title heavier through its Paint instead of switching to a bold
        // typeface.
        title.getPaint().setFakeBoldText(true);
        // The dialog is created before the listeners because each listener keeps it so it can
        // dismiss it on click.
        final Dialog dialog = createDialog(topActivity, view);
        confirm.setOnClickListener(new DownloadConfirmListener(dialog, data, isBatch, downloadListener, popupWindow, param,
                startCallback));

        cancel.setOnClickListener(new DownloadCancelListener(dialog, topActivity, data, downloadListener, startCallback));
        return dialog;
    }

    /**
     * Builds, without showing, a confirm dialog for a download of the given size. The size goes
     * into download_size_confirm as given, without the rounding used above, and count is used only
     * by the cancel toast. Returns null when there is no top activity or it is finishing.
     */
    public static Dialog showSizeDialog(final int count, double size) {
        Activity activity = ActivityNavigator.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View view = View.inflate(activity, R.layout.common_two_buttons_dialog_common_ui, null);
        TextView content = (TextView) view
                .findViewById(R.id.common_two_buttons_dialog_content_tv);
        String sizeDesc = activity.getString(R.string.download_size_confirm, size);
        content.setText(sizeDesc);
        Button confirm = (Button) view.findViewById(R.id.common_two_buttons_dialog_ok);
        Button cancel = (Button) view.findViewById(R.id.common_two_buttons_dialog_cancel);
        TextView title = (TextView) view.findViewById(R.id.common_two_buttons_dialog_title_tv);
        title.getPaint().setFakeBoldText(true);
        final Dialog dialog = createDialog(activity, view);
        // Confirming only allows mobile data downloads; nothing is queued or started here.
        confirm.setOnClickListener(new SizeConfirmListener(dialog));

        cancel.setOnClickListener(new SizeCancelListener(dialog, activity, count));
        return dialog;
    }

    /**
     * 创建Dialog
     */
    private static Dialog createDialog(Activity activity, View view) {
        // Uses MatchDialogTheme and dims what lies behind to half opacity; dimAmount only takes
        // effect together with FLAG_DIM_BEHIND.
        Dialog dialog = new Dialog(activity, R.style.MatchDialogTheme);
        // The attributes are read, changed and written back with setAttributes, because changing
        // the returned object alone does not update the window.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5F;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 加载按钮样式
     */
    public static void loadButtonStyle(ButtonStyle buttonStyle, Activity activity) {
        // Fills the style with the dialog button drawable and text colors only when the activity
        // is alive. Any exception is swallowed, which leaves the style's fields as they were.
        try {
            if (activity != null && !activity.isFinishing()) {
                Drawable pb = activity.getResources().getDrawable(R.drawable.news_dialog_btn);
                // The text color is read as a ColorStateList, so it can vary with the button's
                // state.
                ColorStateList tc = activity.getResources().getColorStateList(R.drawable.dialog_textcolor);
                buttonStyle.background = pb;
                buttonStyle.textColor = tc;
            }
        } catch (Exception e) {
        }
    }

    /**
     * 展示带有左右按钮的dialog
     */
    public static void showConfigDialog(final Activity activity,
            final DialogConfig dialogConfig, final ClickListener listener) {
        // Shows the dialog right away and returns nothing. The activity must not be null, since
        // the layout is inflated from it. The right button is the layout's ok view and the left
        // button is its cancel view.
        View view = View.inflate(activity, R.layout.common_two_buttons_dialog_common_ui, null);
        TextView content = (TextView) view.findViewById(R.id.common_two_buttons_dialog_content_tv);
        TextView title = (TextView) view.findViewById(R.id.common_two_buttons_dialog_title_tv);
        content.setIncludeFontPadding(true);
        title.getPaint().setFakeBoldText(true);
        // A null title or message keeps the text set in the layout.
        if (dialogConfig.title != null) {
            title.setText(dialogConfig.title);
        }
        if (dialogConfig.message != null) {
            content.setText(dialogConfig.message);
        }
        Button rightButton = (Button) view.findViewById(R.id.common_two_buttons_dialog_ok);

        Button leftButton = (Button) view.findViewById(R.id.common_two_buttons_dialog_cancel);
        if (dialogConfig.leftText != null) {
            leftButton.setText(dialogConfig.leftText);
        }
        if (dialogConfig.rightText != null) {
            rightButton.setText(dialogConfig.rightText);
        }
        leftButton.setText(dialogConfig.leftText);
        rightButton.setText(dialogConfig.rightText);
        final Dialog dialog = createDialog(activity, view);
        // A null style leaves that button looking as the layout draws it; showAppDialog sets only
        // leftStyle, so its right button keeps the default look.
        if (dialogConfig.leftStyle != null) {
            leftButton.setTextColor(dialogConfig.leftStyle.textColor);
            leftButton.setBackgroundDrawable(dialogConfig.leftStyle.background);
        }
        if (dialogConfig.rightStyle != null) {
            rightButton.setTextColor(dialogConfig.rightStyle.textColor);
            rightButton.setBackgroundDrawable(dialogConfig.rightStyle.background);
        }
        // The three listeners call the ClickListener without a null check, so listener must not be
        // null. They read config.data and config.index at click time from this same DialogConfig
        // object.
        rightButton.setOnClickListener(new ConfigRightListener(dialog, listener, dialogConfig));

        leftButton.setOnClickListener(new ConfigLeftListener(dialog, listener, dialogConfig));
        // Cancelling the dialog, for example with the back key, reports ClickButton.cancel. A
        // button tap dismisses the dialog instead, and dismissing does not fire this listener.
        dialog.setOnCancelListener(new ConfigCancelListener(listener, dialogConfig));

        dialog.show();
    }

    /**
     * 展示单个按钮dialog
     */
    public static Dialog showSingleButtonDialog(TextView style, final ClickListener listener,
            View view, final DialogConfig dialogConfig) {
        // Wraps a view built by the caller in a one-button dialog and returns it without showing
        // it; the top activity only supplies the window. Returns null when that activity is
        // missing or finishing. The view must contain specialize_dialog_single_button and
        // common_two_buttons_dialog_title_tv, or a null view is dereferenced.
        Activity activity = ActivityNavigator.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        // The style text view only gets font padding here; its text is left unchanged.
        style.setIncludeFontPadding(true);
        Button single = (Button) view.findViewById(R.id.specialize_dialog_single_button);
        final Dialog dialog = createDialog(activity, view);
        TextView title = (TextView) view.findViewById(R.id.common_two_buttons_dialog_title_tv);
        title.getPaint().setFakeBoldText(true);
        // The single button reports ClickButton.single with null data and config.index.
        single.setOnClickListener(new SingleButtonListener(dialog, listener, dialogConfig));
        // The dialog is not cancelable, so the back key cannot close it and the button is the only
        // way out; for that reason no cancel listener is set.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * 展示应用推荐dialog，type 同时作为提示内容的字符串资源
     */
    public static void showAppDialog(final ListAppBean app, final int type,
            int leftStrId, int rightStrId, final PopupCallback listener,
            final BitmapAnimationParam installer, final String tab, final String path,
            final DownloadCounterHandler recommendListener,
            final AnimationEndListener callback) {

        // Shows a two-button prompt for one app through showConfigDialog, titled app_dialog_tip,
        // with button texts from leftStrId and rightStrId. Returns silently unless the top
        // activity is an active BasicActivity. Only the left button does any work, through
        // AppDialogListener.
        Activity activity = ActivityNavigator.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof BasicActivity)) {
            return;
        }
        if (!((BasicActivity) activity).isActive()) {
            return;
        }

        DialogConfig dialogConfig = new DialogConfig();

        dialogConfig.title = activity.getString(R.string.app_dialog_tip);
        // The type argument is both the message resource id and the branch key in AppDialogListener.
        // It must be a valid string resource.
        dialogConfig.message = activity.getString(type);
        dialogConfig.leftText = activity.getString(leftStrId);
        dialogConfig.rightText = activity.getString(rightStrId);

        ClickListener callback2 = new AppDialogListener(type, app, listener, installer, callback, tab, path,
                recommendListener);
        // Only the left button gets a style, filled by loadButtonStyle from this activity's
        // resources.
        dialogConfig.leftStyle = new ButtonStyle(dialogConfig);
        loadButtonStyle(dialogConfig.leftStyle, activity);
        showConfigDialog(activity, dialogConfig, callback2);
    }

    /**
     * Shows a dialog with two filter checkboxes, official-only and no-ad-only, and reports both
     * states to the callback on confirm. Returns at once on a null context or callback. The dialog
     * is built from a Context rather than through createDialog, which needs an Activity, but it
     * uses the same theme and dimming.
     */
    public static void showCheckBoxDialog(Context context, final ResultCallback ml) {
        if (context == null || ml == null) {
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.MatchDialogTheme);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5F;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        View view = View.inflate(context, R.layout.install_setting_checkbox, null);

        final CheckBox cbAonlyOfficial = (CheckBox) view.findViewById(R.id.cb_only_official);
        final CheckBox cbAonlyNoAd = (CheckBox) view.findViewById(R.id.cb_only_no_ad);

        // Tapping either whole row toggles its checkbox, so the user does not have to hit the
        // small box itself.
        View btnOno = view.findViewById(R.id.layout_only_official);
        View btnNoAd = view.findViewById(R.id.layout_only_no_ad);
        btnOno.setOnClickListener(new OfficialRowListener(cbAonlyOfficial));
        btnNoAd.setOnClickListener(new NoAdRowListener(cbAonlyNoAd));

        Button cancel = (Button) view.findViewById(R.id.common_two_buttons_dialog_cancel);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);

        // Cancel only dismisses: the callback is not called and the checkbox states are dropped.
        cancel.setOnClickListener(new CheckBoxCancelListener(dialog));

        confirm.setOnClickListener(new CheckBoxConfirmListener(dialog, ml, cbAonlyOfficial, cbAonlyNoAd));

        // When the callback is a SearchActivity, the boxes start from its current filters;
        // otherwise both start as the layout sets them.
        if (ml instanceof SearchActivity) {
            cbAonlyOfficial.setChecked(((SearchActivity) ml).isOfficialOnly());
            cbAonlyNoAd.setChecked(((SearchActivity) ml).isNoAdOnly());
        }

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Builds, without showing, a dialog for a push message, taking the text from displaytype and
     * the record from bean. Returns null on null text, when no activity is on top, when the top
     * activity is not a BasicActivity, or when it is a ShoppingAppListActivity.
     */
    public static Dialog showPushDialog(String displaytype, final PushRecordListBean bean) {
        if (displaytype == null) {
            return null;
        }
        final Activity topActivity = ActivityNavigator.getInstance().getTopActivity();
        // The need-show flag records that the dialog could not be built for lack of an activity.
        // It is cleared as soon as any activity is on top, even if a later check below returns
        // null.
        if (topActivity == null) {
            AppMarketPrefs.setNeedShowDialogs(true);
            return null;
        } else {
            AppMarketPrefs.setNeedShowDialogs(false);
        }

        if (topActivity instanceof BasicActivity) {
            if (topActivity instanceof ShoppingAppListActivity) {
                return null;
            }
        } else {
            return null;
        }

        final String message = displaytype;

        View view = View.inflate(topActivity, R.layout.push_import_message_dialog_layout, null);

        RelativeLayout pushContent = (RelativeLayout) view.findViewById(R.id.push_click_message);
        TextView content = (TextView) view.findViewById(R.id.push_import_content);
        // 判断message内容是否包含html标签
        if (StringUtil2.containsHtmlTag(message)) {
            try {
                content.setText(Html.fromHtml(message).toString().trim());
            } catch (Exception e) {
                Logger.logException("DialogUtil", e);
            }
        } else {
            content.setText(message.trim());
        }

        Button ok = (Button) view.findViewById(R.id.push_import_signal_ok);

        Button cancel = (Button) view.findViewById(R.id.push_import_signal_cancel);

        // Uses MatchDialogTheme1 rather than createDialog's MatchDialogTheme, with the same half
        // dim behind.
        final Dialog dialog = new Dialog(topActivity, R.style.MatchDialogTheme1);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5F;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(view);

        // Tapping the message area and tapping the ok button run the same steps, through
        // PushContentListener and PushOkListener; cancel only dismisses.
        pushContent.setOnClickListener(new PushContentListener(bean, topActivity, dialog));
        ok.setOnClickListener(new PushOkListener(bean, topActivity, dialog));
        cancel.setOnClickListener(new PushCancelListener(dialog));

        return dialog;
    }

    /**
     * Runs when the download confirm button is tapped: it dismisses the dialog, allows mobile
     * data, then either hands the data to AutoInstaller or queues and starts it directly.
     */
    static final class DownloadConfirmListener implements View.OnClickListener {
        final Dialog dialog;
        final Object data;
        final boolean isBatch;
        final InstallListener downloadListener;
        final PopupCallback popupWindow;
        final IAnimationPosParam param;
        final AnimationEndListener startCallback;


        DownloadConfirmListener(Dialog dialog, Object data, boolean isBatch, InstallListener downloadListener, PopupCallback popupWindow, IAnimationPosParam param, AnimationEndListener startCallback) {
            this.dialog = dialog;
            this.data = data;
            this.isBatch = isBatch;
            this.downloadListener = downloadListener;
            this.popupWindow = popupWindow;
            this.param = param;
            this.startCallback = startCallback;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            // Set before either branch, so it holds whichever path the data takes next.
            AppDownloadManager.getInstance().setMobileAllowed(true);
            // The AutoInstaller path is taken only when RootHelper.isSuInstalled() is true,
            // CConstant.isRunning is false and AppMarketPrefs.isPopRootTipsDue() is true. On that
            // path AutoInstaller shows its own confirm dialog, and the listener, popup and start
            // callback are not called directly here.
            if(RootHelper.isSuInstalled() && !CConstant.isRunning && AppMarketPrefs.isPopRootTipsDue()) {
                if(this.data instanceof ArrayList) {
                    // A batch list gives AutoInstaller the caller's download listener; a non-batch
                    // list gets the download manager itself as its listener.
                    if(this.isBatch) {
                        (new AutoInstaller((ArrayList)this.data, this.downloadListener)).showConfirmDialog();
                    } else {
                        (new AutoInstaller((ArrayList)this.data, AppDownloadManager.getInstance())).showConfirmDialog();
                    }
                } else if(this.data instanceof ListAppBean) {
                    (new AutoInstaller((ListAppBean)this.data, this.popupWindow, this.param, AppDownloadManager.getInstance())).showConfirmDialog();
                }

            } else {
                if(this.data instanceof ArrayList) {
                    AppDownloadManager.getInstance().startBeansNow((ArrayList)this.data);
                }

                // A single ListAppBean is added here, and a present listener is then notified.
                // A list has already been added above.
                if(this.data instanceof ListAppBean) {
                    AppDownloadManager.getInstance().enqueueAndStart((ListAppBean)this.data);
                }
                // Called with null for the first three arguments, for a list as well as for a
                // single bean.
                if(this.downloadListener != null) {
                    this.downloadListener.onStartDownload(null, null, null, startCallback);
                }

                // The popup gets the same position param and start callback that were passed to
                // the dialog.
                if(this.popupWindow != null) {
                    this.popupWindow.startPopupwindow(this.param, this.startCallback);
                }

            }
        }
    }

    /**
     * Runs when the download dialog's cancel button is tapped: the data is still queued, through
     * enqueueBeans or enqueueBean with true, and a toast is shown. A list uses
     * app_dialog_cancel_tip filled with its size, for example 3 for three beans; a single bean or
     * any other data keeps app_dialog_cancel_tip2.
     */
    static final class DownloadCancelListener implements View.OnClickListener {
        final Dialog dialog;
        final Activity activity;
        final Object data;
        final InstallListener downloadListener;
        final AnimationEndListener callback;

        DownloadCancelListener(Dialog dialog, Activity activity, Object data, InstallListener downloadListener, AnimationEndListener callback) {
            this.dialog = dialog;
            this.activity = activity;
            this.data = data;
            this.downloadListener = downloadListener;
            this.callback = callback;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            String toastMsg = this.activity.getString(R.string.app_dialog_cancel_tip2);
            if(this.data instanceof ArrayList) {
                ArrayList datas = (ArrayList)this.data;
                toastMsg = this.activity.getString(R.string.app_dialog_cancel_tip, new Object[]{Integer.valueOf(datas.size())});
                AppDownloadManager.getInstance().enqueueBeans(datas, true);
                // Only the list path notifies the download listener; a single bean is queued
                // without notifying it.
                if(this.downloadListener != null) {
                    this.downloadListener.onStartDownload(null, null, null, callback);
                }
            } else if(this.data instanceof ListAppBean) {
                AppDownloadManager.getInstance().enqueueBean((ListAppBean)this.data, true);
            }

            Toast.makeText(this.activity, toastMsg, Toast.LENGTH_SHORT).show();
        }
    }

    static final class SizeConfirmListener implements View.OnClickListener {
        final Dialog dialog;


        SizeConfirmListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            AppDownloadManager.getInstance().setMobileAllowed(true);
        }
    }

    /**
     * Cancel for showSizeDialog: dismisses the dialog and shows app_dialog_cancel_tip filled with
     * count; it changes no download state.
     */
    static final class SizeCancelListener implements View.OnClickListener {
        final Dialog dialog;
        final Activity activity;
        final int count;

        SizeCancelListener(Dialog dialog, Activity activity, int count) {
            this.dialog = dialog;
            this.activity = activity;
            this.count = count;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            String toastMsg = this.activity.getString(R.string.app_dialog_cancel_tip, new Object[]{Integer.valueOf(this.count)});
            Toast.makeText(this.activity, toastMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses first, so the callback runs with the dialog already closed, then reports
     * ClickButton.right with the config's data and index.
     */
    static final class ConfigRightListener implements View.OnClickListener {
        final Dialog dialog;
        final ClickListener listener;
        final DialogConfig config;

        ConfigRightListener(Dialog dialog, ClickListener listener, DialogConfig dialogConfig) {
            this.dialog = dialog;
            this.listener = listener;
            this.config = dialogConfig;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            this.listener.onDialogClick(DialogUtil.ClickButton.right, this.config.data, this.config.index);
        }
    }

    /**
     * Same as the right listener, but reports ClickButton.left.
     */
    static final class ConfigLeftListener implements View.OnClickListener {
        final Dialog dialog;
        final ClickListener listener;
        final DialogConfig config;

        ConfigLeftListener(Dialog dialog, ClickListener listener, DialogConfig dialogConfig) {
            this.dialog = dialog;
            this.listener = listener;
            this.config = dialogConfig;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            this.listener.onDialogClick(DialogUtil.ClickButton.left, this.config.data, this.config.index);
        }
    }

    /**
     * Reports ClickButton.cancel with the config's data and index; it is the only path in
     * showConfigDialog that reports cancel.
     */
    static final class ConfigCancelListener implements DialogInterface.OnCancelListener {
        final ClickListener listener;
        final DialogConfig config;

        ConfigCancelListener(ClickListener listener, DialogConfig dialogConfig) {
            this.listener = listener;
            this.config = dialogConfig;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            dialogInterface.dismiss();
            this.listener.onDialogClick(DialogUtil.ClickButton.cancel, this.config.data, this.config.index);
        }
    }

    /**
     * Unlike the config listeners, this always passes null data and only config.index reaches the
     * callback, so dialogConfig must not be null.
     */
    static final class SingleButtonListener implements View.OnClickListener {
        final Dialog dialog;
        final ClickListener listener;
        final DialogConfig config;

        SingleButtonListener(Dialog dialog, ClickListener listener, DialogConfig dialogConfig) {
            this.dialog = dialog;
            this.listener = listener;
            this.config = dialogConfig;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
            this.listener.onDialogClick(DialogUtil.ClickButton.single, null, this.config.index);
        }
    }

    /**
     * Callback behind showAppDialog. Its type is the message string id and decides what the left
     * button does; right and cancel fall to the default case and do nothing.
     */
    static final class AppDialogListener implements ClickListener {
        final int type;
        final ListAppBean bean;
        final PopupCallback popupWindow;
        final BitmapAnimationParam installer;
        final AnimationEndListener callback;
        final String tab;
        final String path;
        final DownloadCounterHandler recommendListener;

        AppDialogListener(int type, ListAppBean bean, PopupCallback popupWindow, BitmapAnimationParam installer, AnimationEndListener callback, String tab, String path, DownloadCounterHandler recommendListener) {
            this.type = type;
            this.bean = bean;
            this.popupWindow = popupWindow;
            this.installer = installer;
            this.callback = callback;
            this.tab = tab;
            this.path = path;
            this.recommendListener = recommendListener;
        }

        @Override
        public final void onDialogClick(DialogUtil.ClickButton button, Object data, int index) {
            switch(button) {
                case left:
                    // newer/latest prompts update the installed app instead of starting a new download
                    if(this.type != R.string.app_dialog_newer && this.type != R.string.app_dialog_latest) {
                        // For any other type, the optional popup animation starts first. The bean
                        // then gets its tab, path and action set before startAppDownload, so the
                        // download carries them.
                        if(this.popupWindow != null) {
                            this.popupWindow.startPopupwindow(this.installer, this.callback);
                        }
                        this.bean.setTab1(this.tab);
                        this.bean.setPath(this.path);
                        this.bean.setAction(5);
                        AppDownloadManager.getInstance().startAppDownload(this.bean, null, null, null);
                        if(this.recommendListener != null) {
                            // The pre-decrement changes the handler's own count field before
                            // passing the new value: 5 becomes 4, onCountChanged receives 4, and
                            // each further click lowers it again.
                            this.recommendListener.listener.onCountChanged(--this.recommendListener.count);
                        }
                        break;
                    }
                    // Reached only for the newer and latest types; installBean gets the
                    // application context rather than the dialog's activity.
                    AppDownloadManager.getInstance().installBean(DaemonApplication.context, this.bean, true, null, null, null, false);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Row tap handler for the official-only row: flips the checkbox, and does nothing if the
     * checkbox is null.
     */
    static final class OfficialRowListener implements View.OnClickListener {
        final CheckBox checkBox;


        OfficialRowListener(CheckBox checkbox) {
            this.checkBox = checkbox;
        }

        @Override
        public final void onClick(View view) {
            if(checkBox != null) {
                checkBox.setChecked(!checkBox.isChecked());
            }

        }
    }

    /**
     * The same toggle, for the no-ad row.
     */
    static final class NoAdRowListener implements View.OnClickListener {
        final CheckBox checkBox;

        NoAdRowListener(CheckBox checkbox) {
            checkBox = checkbox;
        }

        @Override
        public final void onClick(View view) {
            if(this.checkBox != null) {
                this.checkBox.setChecked(!this.checkBox.isChecked());
            }

        }
    }

    static final class CheckBoxCancelListener implements android.view.View.OnClickListener {
        final Dialog dialog;

        CheckBoxCancelListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            if(this.dialog != null) {
                this.dialog.dismiss();
            }

        }
    }

    /**
     * Passes the official-only state first and the no-ad state second, then dismisses; nothing at
     * all happens when the dialog is null.
     */
    static final class CheckBoxConfirmListener implements android.view.View.OnClickListener {
        final Dialog dialog;
        final ResultCallback listener;
        final CheckBox checkBox;
        final CheckBox checkBox1;


        CheckBoxConfirmListener(Dialog dialog, ResultCallback listener, CheckBox checkBox, CheckBox checkBox1) {
            this.dialog = dialog;
            this.listener = listener;
            this.checkBox = checkBox;
            this.checkBox1 = checkBox1;
        }

        @Override
        public final void onClick(View view) {
            if(this.dialog != null) {
                if(this.listener != null) {
                    this.listener.onFiltersChosen(this.checkBox.isChecked(), this.checkBox1.isChecked());
                }

                this.dialog.dismiss();
            }

        }
    }

    /**
     * Handles a tap on the push message. It parses the bean's message as JSON and builds the page
     * arguments, then marks the push read in the database. It then cancels the push's notification
     * when needed, opens the page, and dismisses the dialog even when the JSON cannot be parsed.
     */
    static final class PushContentListener implements View.OnClickListener {
        final PushRecordListBean bean;
        final Activity activity;
        final Dialog dialog;

        PushContentListener(PushRecordListBean bean, Activity activity, Dialog dialog) {
            this.bean = bean;
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            MapPath mapPath = null;

            try {
                mapPath = new MapPath();
                HashMap map = new HashMap();
                // Invalid JSON throws JSONException here. That skips the map, the record update
                // and the navigation, but still reaches the dismiss below.
                JSONObject jsObject = new JSONObject(this.bean.getMessage());
                // Only keys that are present and not JSON null are copied, so the page gets
                // dataPath and parameters only when the message has them.
                if(!jsObject.isNull("dataPath")) {
                    map.put("dataPath", jsObject.getString("dataPath"));
                }

                if(!jsObject.isNull("parameters")) {
                    map.put("parameters", jsObject.getString("parameters"));
                }

                // The title falls back to the notice when the bean has no name.
                if(this.bean.getName() != null) {
                    map.put("title", this.bean.getName());
                } else {
                    map.put("title", this.bean.getNotice());
                }

                // The activity is the top activity captured by showPushDialog, which was checked
                // for null there.
                if(activity != null) {
                    PushRecordManager.getInstance().markSpecialRead();
                    // The update record is rebuilt field by field, with visible set to 0 and the
                    // read time set to now. Several values cross names: type comes from
                    // minVersion, maxVersion from priority and minVersion from rank.
                    PushRecordBean pushRecordBean = new PushRecordBean();
                    pushRecordBean.setVisible(0);
                    pushRecordBean.setIsreadTime(System.currentTimeMillis());
                    pushRecordBean.setNotice(this.bean.getTitle());
                    pushRecordBean.setTitle(this.bean.getNotice());
                    pushRecordBean.setTimestamp(this.bean.getEndTime());
                    pushRecordBean.setIconUrl(this.bean.getLogoThUrls());
                    pushRecordBean.setType(this.bean.getMinVersion());
                    pushRecordBean.setMessage(this.bean.getMessage());
                    pushRecordBean.setDisplayUsage(this.bean.getDisplayUsage());
                    pushRecordBean.setEndShowTime(this.bean.getShowTime());
                    pushRecordBean.setPushTime(this.bean.getStamp());
                    pushRecordBean.setMaxVersion(this.bean.getPriority());
                    pushRecordBean.setMinVersion(this.bean.getRank());
                    // The statement is picked by its name string and table name string, and runs
                    // as an update with the new record.
                    DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME", pushRecordBean, SQLType.UPDATA, "TABLE_NAME_PUSHRECORDLIST");
                    String id;
                    // A notification is cancelled only when display usage is 2. Its key joins
                    // endTime and minVersion with an underscore: endTime 120 and minVersion 4 give
                    // 120_4, whose stored id is cancelled and then removed from the prefs.
                    if(this.bean.getDisplayUsage() == 2) {
                        id = this.bean.getEndTime() + "_" + this.bean.getMinVersion();
                        NotificationUtil.cancelNotification(NotificationPushPrefs.getId(id));
                        NotificationPushPrefs.removeId(id);
                    }

                    // Page 23 and argument 1 are passed as they stand, together with the map and a
                    // new MapPath.
                    ActivityNavigator.getInstance().openPage(23, 1, map, mapPath, this.activity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.dialog.dismiss();
        }
    }

    /**
     * The same flow as PushContentListener, for the ok button; a parse failure likewise skips
     * everything except the dismiss.
     */
    static final class PushOkListener implements View.OnClickListener {
        final PushRecordListBean bean;
        final Activity activity;
        final Dialog dialog;

        PushOkListener(PushRecordListBean bean, Activity activity, Dialog dialog) {
            this.bean = bean;
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            MapPath mapPath = null;

            try {
                mapPath = new MapPath();
                HashMap map = new HashMap();
                JSONObject jsObject = new JSONObject(this.bean.getMessage());
                if(!jsObject.isNull("dataPath")) {
                    map.put("dataPath", jsObject.getString("dataPath"));
                }

                if(!jsObject.isNull("parameters")) {
                    map.put("parameters", jsObject.getString("parameters"));
                }

                if(this.bean.getName() != null) {
                    map.put("title", this.bean.getName());
                } else {
                    map.put("title", this.bean.getNotice());
                }

                if(this.activity != null) {
                    PushRecordManager.getInstance().markSpecialRead();
                    PushRecordBean pushRecordBean = new PushRecordBean();
                    pushRecordBean.setVisible(0);
                    pushRecordBean.setIsreadTime(System.currentTimeMillis());
                    // Title and notice are swapped on purpose, matching PushContentListener. Keep both
                    // handlers in sync.
                    pushRecordBean.setNotice(this.bean.getTitle());
                    pushRecordBean.setTitle(this.bean.getNotice());
                    pushRecordBean.setTimestamp(this.bean.getEndTime());
                    pushRecordBean.setIconUrl(this.bean.getLogoThUrls());
                    pushRecordBean.setType(this.bean.getMinVersion());
                    pushRecordBean.setMessage(this.bean.getMessage());
                    pushRecordBean.setDisplayUsage(this.bean.getDisplayUsage());
                    pushRecordBean.setEndShowTime(this.bean.getShowTime());
                    pushRecordBean.setPushTime(this.bean.getStamp());
                    pushRecordBean.setMaxVersion(this.bean.getPriority());
                    pushRecordBean.setMinVersion(this.bean.getRank());
                    DbComptManager.getInstance().executeSql("PushRecordAdapter.UPDATE_RECORD_INFO_BY_TYPE_AND_CREATETIME", pushRecordBean, SQLType.UPDATA, "TABLE_NAME_PUSHRECORDLIST");
                    String id;
                    if(this.bean.getDisplayUsage() == 2) {
                        // The notification key is endTime + "_" + minVersion, the same format used in
                        // PushContentListener.
                        id = this.bean.getEndTime() + "_" + this.bean.getMinVersion();
                        NotificationUtil.cancelNotification(NotificationPushPrefs.getId(id));
                        NotificationPushPrefs.removeId(id);
                    }

                    ActivityNavigator.getInstance().openPage(23, 1, map, mapPath, this.activity);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            this.dialog.dismiss();
        }
    }

    /**
     * Only dismisses, so nothing is marked read and no notification is cancelled.
     */
    static final class PushCancelListener implements View.OnClickListener {
        final Dialog dialog;

        PushCancelListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View view) {
            this.dialog.dismiss();
        }
    }
}
