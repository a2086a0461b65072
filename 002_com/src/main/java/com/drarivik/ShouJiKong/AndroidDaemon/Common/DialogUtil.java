package com.drarivik.ShouJiKong.AndroidDaemon.Common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.ButtonStyle;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.dialog.DialogConfig;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.AnimationEndListener;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.BitmapAnimationParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.PushRecordListBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IAnimationPosParam;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.install.InstallListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten.PopupCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.DownloadCounterHandler;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.recommendation.ShoppingAppListActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.search.SearchActivity;

import java.util.ArrayList;

/**
 * Static helpers that build the app's dimmed dialogs. Most resolve their host from
 * ActivityNavigator's top activity and return null when it cannot show one.
 */
public final class DialogUtil {

    /** The button of a dialog that was clicked. */
    public enum ClickButton { left, right, cancel, single }
    /**
     * Builds the download size confirmation dialog for one ListAppBean or an ArrayList of them. It
     * returns the dialog unshown and the caller must call show(). It returns null when data is
     * null or the top activity is not an active BasicActivity.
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
        // Showing a dialog on a non-BasicActivity or an inactive one is skipped, so the caller
        // gets null and nothing is queued.
        if (!(topActivity instanceof BasicActivity)
                || !((BasicActivity) topActivity).isActive()) {
            return null;
        }

        // Any other data type leaves size at 0, yet the dialog is still built.
        double size = 0;
        if (data instanceof ListAppBean) {
            size = ((ListAppBean) data).getNeedDownloadSize();
        } else if (data instanceof ArrayList) {
            ArrayList<ListAppBean> datas = (ArrayList<ListAppBean>) data;
            for (ListAppBean item : datas) {
                size += item.getNeedDownloadSize();
            }
        }

        // Rounds to one decimal place. For example, 12.345 becomes Math.round(123.45) = 123, then
        // 123 / 10.0 = 12.3.
        size = Math.round(size * 10) / 10.0d;

        View view = View.inflate(topActivity,
                R.layout.common_two_buttons_dialog_common_ui, null);
        Resources resources = topActivity.getResources();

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
        title.getPaint().setFakeBoldText(true);
        // The dialog must exist before the listeners are built, because both listeners capture it
        // so they can dismiss it.
        final Dialog dialog = createDialog(topActivity, view);
        confirm.setOnClickListener(new DialogUtil$1(dialog, data, isBatch, downloadListener, popupWindow, param,
                startCallback));

        cancel.setOnClickListener(new DialogUtil$10(dialog, topActivity, data, downloadListener, startCallback));
        return dialog;
    }

    /**
     * Size prompt built from a precomputed size. Confirm clears the size-confirm requirement.
     * Cancel toasts the count. It returns the dialog unshown, or null when there is no live top
     * activity.
     */
    public static Dialog showSizeDialog(final int count, double size) {
        Activity activity = ActivityNavigator.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View view = View.inflate(activity, R.layout.common_two_buttons_dialog_common_ui, null);
        TextView content = (TextView) view
                .findViewById(R.id.common_two_buttons_dialog_content_tv);
        String sizeDesc = activity.getString(2131296503, size);
        content.setText(sizeDesc);
        Button confirm = (Button) view.findViewById(R.id.common_two_buttons_dialog_ok);
        Button cancel = (Button) view.findViewById(R.id.common_two_buttons_dialog_cancel);
        TextView title = (TextView) view.findViewById(R.id.common_two_buttons_dialog_title_tv);
        title.getPaint().setFakeBoldText(true);
        final Dialog dialog = createDialog(activity, view);
        confirm.setOnClickListener(new DialogUtil$11(dialog));

        cancel.setOnClickListener(new DialogUtil$12(dialog, activity, count));
        return dialog;
    }

    /**
     * 创建Dialog
     */
    private static Dialog createDialog(Activity activity, View view) {
        // Dims what lies behind the dialog to 50%. The dimAmount only takes effect together with
        // FLAG_DIM_BEHIND.
        Dialog dialog = new Dialog(activity, R.style.MatchDialogTheme);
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
        // Any failure while loading resources is swallowed, and buttonStyle then keeps its
        // previous values.
        try {
            // With a null or finishing activity the style is left untouched.
            if (activity != null && !activity.isFinishing()) {
                Drawable pb = activity.getResources().getDrawable(R.drawable.news_dialog_btn);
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
        // Unlike the other builders, this one shows the dialog itself and does not check whether
        // activity is null or finishing.
        View view = View.inflate(activity, R.layout.common_two_buttons_dialog_common_ui, null);
        TextView content = (TextView) view.findViewById(R.id.common_two_buttons_dialog_content_tv);
        TextView title = (TextView) view.findViewById(R.id.common_two_buttons_dialog_title_tv);
        content.setIncludeFontPadding(true);
        title.getPaint().setFakeBoldText(true);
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
        // These unconditional calls overwrite the null-guarded ones above, so a null leftText or
        // rightText ends up set as the button text.
        leftButton.setText(dialogConfig.leftText);
        rightButton.setText(dialogConfig.rightText);
        final Dialog dialog = createDialog(activity, view);
        if (dialogConfig.leftStyle != null) {
            leftButton.setTextColor(dialogConfig.leftStyle.textColor);
            leftButton.setBackgroundDrawable(dialogConfig.leftStyle.background);
        }
        if (dialogConfig.rightStyle != null) {
            rightButton.setTextColor(dialogConfig.rightStyle.textColor);
            rightButton.setBackgroundDrawable(dialogConfig.rightStyle.background);
        }
        rightButton.setOnClickListener(new DialogUtil$13(dialog, listener, dialogConfig));

        leftButton.setOnClickListener(new DialogUtil$14(dialog, listener, dialogConfig));
        // A back press or an outside touch reports cancel to the listener, so the listener sees
        // exactly one of right, left or cancel.
        dialog.setOnCancelListener(new DialogUtil$15(listener, dialogConfig));

        dialog.show();
    }

    /**
     * 展示单个按钮dialog
     */
    public static Dialog showSingleButtonDialog(TextView style, final ClickListener listener,
            View view, final DialogConfig dialogConfig) {
        // The view and the style TextView come from the caller. The view must contain
        // specialize_dialog_single_button and the title TextView.
        Activity activity = ActivityNavigator.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        style.setIncludeFontPadding(true);
        Button single = (Button) view.findViewById(R.id.specialize_dialog_single_button);
        final Dialog dialog = createDialog(activity, view);
        TextView title = (TextView) view.findViewById(R.id.common_two_buttons_dialog_title_tv);
        title.getPaint().setFakeBoldText(true);
        single.setOnClickListener(new DialogUtil$16(dialog, listener, dialogConfig));
        // The dialog is not cancelable, so the single button is the only way out and the listener
        // always gets the single callback.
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

        // Shows nothing unless the top activity is an active BasicActivity.
        Activity activity = ActivityNavigator.getInstance().getTopActivity();
        if (activity == null || !(activity instanceof BasicActivity)) {
            return;
        }
        if (!((BasicActivity) activity).isActive()) {
            return;
        }

        DialogConfig dialogConfig = new DialogConfig();

        dialogConfig.title = activity.getString(R.string.app_dialog_tip);
        // The type argument is both the message resource id and the branch key in DialogUtil$17.
        // It must be a valid string resource.
        dialogConfig.message = activity.getString(type);
        dialogConfig.leftText = activity.getString(leftStrId);
        dialogConfig.rightText = activity.getString(rightStrId);

        ClickListener callback2 = new DialogUtil$17(type, app, listener, installer, callback, tab, path,
                recommendListener);
        // Only the left button gets the custom style. The right button keeps the layout default.
        dialogConfig.leftStyle = new ButtonStyle(dialogConfig);
        loadButtonStyle(dialogConfig.leftStyle, activity);
        showConfigDialog(activity, dialogConfig, callback2);
    }

    public static void showCheckBoxDialog(Context context, final ResultCallback ml) {
        // A null context or a null callback shows nothing.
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

        View btnOno = view.findViewById(R.id.layout_only_official);
        View btnNoAd = view.findViewById(R.id.layout_only_no_ad);
        btnOno.setOnClickListener(new DialogUtil$2(cbAonlyOfficial));
        btnNoAd.setOnClickListener(new DialogUtil$3(cbAonlyNoAd));

        Button cancel = (Button) view.findViewById(R.id.common_two_buttons_dialog_cancel);
        Button confirm = (Button) view.findViewById(R.id.btn_confirm);

        cancel.setOnClickListener(new DialogUtil$4(dialog));

        confirm.setOnClickListener(new DialogUtil$5(dialog, ml, cbAonlyOfficial, cbAonlyNoAd));

        // Only SearchActivity pre-fills the checkboxes with its current filters. Other callbacks
        // start with the layout's default state.
        if (ml instanceof SearchActivity) {
            cbAonlyOfficial.setChecked(((SearchActivity) ml).isOfficialOnly());
            cbAonlyNoAd.setChecked(((SearchActivity) ml).isNoAdOnly());
        }

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Shows an import push message in a dialog. A null message returns null. It returns the dialog
     * unshown.
     */
    public static Dialog showPushDialog(String displaytype, final PushRecordListBean bean) {
        if (displaytype == null) {
            return null;
        }
        final Activity topActivity = ActivityNavigator.getInstance().getTopActivity();
        // When no activity is in front, a flag is stored so the dialogs can be shown later.
        // Otherwise the flag is cleared before the type checks below.
        if (topActivity == null) {
            AppMarketPrefs.setNeedShowDialogs(true);
            return null;
        } else {
            AppMarketPrefs.setNeedShowDialogs(false);
        }

        // No dialog is shown over a ShoppingAppListActivity or over a non-BasicActivity, even
        // though the pending flag was already cleared.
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
            // If HTML parsing fails, the failure is logged and the content text keeps its layout
            // default.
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

        final Dialog dialog = new Dialog(topActivity, R.style.MatchDialogTheme1);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.5F;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        dialog.setContentView(view);

        pushContent.setOnClickListener(new DialogUtil$6(bean, topActivity, dialog));
        ok.setOnClickListener(new DialogUtil$7(bean, topActivity, dialog));
        cancel.setOnClickListener(new DialogUtil$8(dialog));

        return dialog;
    }

}
