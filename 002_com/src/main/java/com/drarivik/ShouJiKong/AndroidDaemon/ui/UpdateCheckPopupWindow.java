/*
 * Shows one full-screen popup, anchored at the bottom, in three modes: an update-check spinner, an
 * update offer (forced or optional), and a download progress view. Every show method calls
 * initPopup when popupWindow is null, switches the checking and main layouts, and shows the window
 * only if it is not already showing, so later calls update the content in place. The dismiss
 * listener nulls popupWindow so the next show call rebuilds it. It also reports when no button was
 * pressed, and calls finishOthers on the host activity while downloading, or when a forced offer
 * is newer than the installed version. The download view registers a progress listener with
 * UpgradeTaskController, and dismissPopup clears it. The context must be an Activity, because it
 * is cast to one to show the window and to check whether it is finishing.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.UpgradeTaskController;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.UpgradeInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade.UpgradeProgressListener;
import com.drarivik.common.kinfoc.KInfocReporter;

public final class UpdateCheckPopupWindow {

    private final int typeNormal = 1;
    private final int typeForced = 2;
    private final int typeChecking = 3;
    private final int typeDownloading = 4;

    /**
     * Null until initPopup runs, and null again after every dismissal because onDismiss clears it;
     * each show method tests it to decide whether to rebuild.
     */
    PopupWindow popupWindow;
    private RelativeLayout mainLayout;
    private RelativeLayout checkingLayout;
    private TextView titleText;
    private TextView descriptionText;
    private Button primaryButton;
    private Button secondaryButton;
    private TextView linkText;
    private TextView versionText;
    private ImageView iconView;
    ProgressBar progressBar;
    TextView progressText;
    private View upperSection;
    private View lowerSection;

    Context context;
    UpgradeInfo updateInfo = null;
    /**
     * showUpdate sets this to 4 and the button handlers set it to 1 or 2, so onDismiss sends its
     * report only when the offer closed without any button being pressed.
     */
    int userChoice = 3;
    /**
     * True only after showDownloading; showChecking and showUpdate reset it. onDismiss reads it to
     * decide whether to call finishOthers.
     */
    boolean downloading = false;
    /**
     * Span in milliseconds that getRemainingDelay measures from startTime.
     */
    private final long minDisplayTime = 750;
    /**
     * Set by showChecking and reset to 0 by showUpdate, so a remaining delay is only computed
     * after the checking view has been shown.
     */
    private long startTime = 0;

    /**
     * Created at most once per download cycle; dismissPopup drops it so the next showDownloading
     * builds a new one.
     */
    private UpgradeProgressListener progressListener = null;

    public UpdateCheckPopupWindow(Context context) {
        this.context = context;
    }

    /**
     * Inflates the layout, caches every child view in fields, builds the PopupWindow and wires the
     * dismiss and click handlers; it must run before any cached view field is touched.
     */
    private void initPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout contentView = (RelativeLayout) layoutInflater.inflate(
                R.layout.layout_update_popupwindow, null);
        final View mContainer = contentView
                .findViewById(R.id.pop_container);

        // Lets the container take focus, also in touch mode, inside the focusable popup window.
        mContainer.setFocusable(true);
        mContainer.setFocusableInTouchMode(true);

        mainLayout = (RelativeLayout) mContainer.findViewById(R.id.rl_content);
        checkingLayout = (RelativeLayout) mContainer.findViewById(R.id.rl_up_checking);
        titleText = (TextView) mContainer.findViewById(R.id.title);
        titleText.getPaint().setFakeBoldText(true);
        versionText = (TextView) mContainer.findViewById(R.id.version);
        iconView = (ImageView) mContainer.findViewById(R.id.up_icon);
        descriptionText = (TextView) mContainer.findViewById(R.id.desc);
        primaryButton = (Button) mContainer.findViewById(R.id.btn_primary);
        secondaryButton = (Button) mContainer.findViewById(R.id.btn_secondary);
        upperSection = mContainer.findViewById(R.id.fl_img_desc);
        lowerSection = mContainer.findViewById(R.id.ll_title_ver);
        linkText = (TextView) mContainer.findViewById(R.id.tv_more);
        progressBar = (ProgressBar) mContainer.findViewById(R.id.pb_down);
        // With a maximum of 100, the percentages passed in later fill the bar exactly at 100.
        progressBar.setMax(100);
        progressText = (TextView) mContainer.findViewById(R.id.tv_down_progress);

        // Covers the whole screen, and the final true makes the window focusable.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // PopupWindow needs a background drawable for outside touches and the back key to dismiss
        // it on older Android versions, so one is set together with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 设置下划线
        linkText.getPaint().setAntiAlias(true);// 抗锯齿

        if (popupWindow != null) {
            popupWindow.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {

                    // Dropping the reference makes the next show call build a fresh window through
                    // initPopup.
                    popupWindow = null;

                    // Still 4 means the offer was dismissed without a button click, for example by
                    // an outside touch. The first report argument is 2 for a forced offer and 1
                    // otherwise.
                    if (userChoice == 4) {
                        if (1 == updateInfo.getUpForce()) {
                            KInfocReporter.reportPop(2, 3);
                        } else {
                            KInfocReporter.reportPop(1, 3);
                        }
                    }

                    // Example: with upForce 1, installed versionCode 120 and offered 125,
                    // finishOthers is called; with installed 125 it is not. Any dismissal while
                    // downloading is true also reaches it.
                    if (downloading
                            || (updateInfo != null && 1 == updateInfo
                                    .getUpForce() && UiUtils
                                    .getPackageInfo(context).versionCode < updateInfo
                                    .getVersionCode())) {
                        ActivityNavigator
                                .getInstance()
                                .finishOthers((Activity) context);
                    }
                }
            });
        }

        // For a forced offer, this starts the download and, only if startDownload returns true,
        // switches this same window to the progress view. For an optional offer, it records choice
        // 2 and closes the popup.
        mContainer.findViewById(R.id.btn_primary).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (updateInfo != null && 1 == updateInfo.getUpForce()) {
                            // showDownloading sets downloading to true, so a later dismissal of
                            // the progress view reaches finishOthers.
                            userChoice = 1;

                            if (UpgradeTaskController.getInstance()
                                    .startDownload(true)) {
                                showDownloading(updateInfo);
                            }

                            // Sent whether or not startDownload succeeded.
                            KInfocReporter.reportPop(2, 1);
                        } else {
                            userChoice = 2;

                            dismissPopup();

                            KInfocReporter.reportPop(1, 2);
                        }
                    }
                });

        // Only visible in the optional offer. It starts the download and closes the popup whatever
        // startDownload returns. downloading stays false and upForce is not 1 there, so onDismiss
        // does not call finishOthers.
        mContainer.findViewById(R.id.btn_secondary).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        userChoice = 1;

                        UpgradeTaskController.getInstance().startDownload(true);
                        dismissPopup();

                        KInfocReporter.reportPop(1, 1);
                    }

                });

        // Only visible in the forced offer. Closing through it leaves downloading false, so
        // onDismiss calls finishOthers when the installed version is older than the forced one.
        mContainer.findViewById(R.id.tv_more).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        userChoice = 2;

                        dismissPopup();

                        KInfocReporter.reportPop(2, 2);
                    }
                });

    }

    /**
     * 显示检查中消息框
     */
    public final void showChecking() {
        // Records the moment the checking view appeared, for getRemainingDelay.
        downloading = false;
        startTime = System.currentTimeMillis();
        if (popupWindow == null) {
            initPopup();
        }
        checkingLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        // The anchor is a freshly inflated root layout rather than a view already on screen. Any
        // exception from showAtLocation is logged, and the window then stays hidden.
        if (!popupWindow.isShowing()) {
            try {
                LayoutInflater layoutInflater = ((Activity) context)
                        .getLayoutInflater();
                View parent = layoutInflater.inflate(R.layout.layout_root,
                        null, false);
                popupWindow
                        .showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
                Logger.logException("UpdateCheckPopupWindow", e);
            }
        }
    }

    /**
     * 显示升级框或者消息框
     */
    public final void showUpdate(UpgradeInfo update) {
        // Both resets happen before the null check, so showUpdate(null) still clears them but
        // leaves the popup untouched.
        downloading = false;
        startTime = 0;
        if (update == null) {
            return;
        }
        // 4 marks an offer that is on screen with no choice made yet; onDismiss checks for it.
        userChoice = 4;
        updateInfo = update;

        if (popupWindow == null) {
            initPopup();
        }

        checkingLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);

        // Forced layout: a single primary button, the underlined link as the only other action,
        // and a fixed title.
        if (1 == updateInfo.getUpForce()) {
            iconView.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(update.getPopHeader())) {
                primaryButton.setText(update.getPopHeader());
            } else {
                primaryButton.setText(context.getResources().getString(
                        R.string.immedicated_update));
            }

            // When UpgradeTaskController reports a valid downloaded apk, the install-now text
            // replaces any popHeader label.
            if (UpgradeTaskController.getInstance().isApkValid()) {
                primaryButton.setText(context.getResources().getString(
                        R.string.update_progress_hint_installnow));
            }

            primaryButton
                    .setBackgroundResource(R.drawable.btn_up_single_selector);
            primaryButton.setTextColor(Color.WHITE);

            // For example, versionName "2.3.1" becomes "V2.3.1" before being formatted into the
            // about_version string.
            String ver = "V" + update.getVersionName();
            versionText.setText(context.getResources().getString(
                    R.string.about_version, ver));

            if (!TextUtils.isEmpty(update.getPopFooter())) {
                linkText.setText(Html.fromHtml("<u>" + update.getPopFooter()
                        + "<u>"));
            } else {
                linkText.setText(Html.fromHtml("<u>"
                        + context.getResources()
                                .getString(R.string.not_update) + "<u>"));
            }

            titleText.setText(context.getResources().getString(
                    R.string.update_title_normal));

            // Reports that the offer was displayed; the first argument follows the same 2 for
            // forced, 1 for optional pattern.
            KInfocReporter.reportPop(2, 255);
        } else {
            // Optional layout: two buttons and no link. upperSection visibility and the heights
            // are set here because showDownloading hides that section and shrinks mainLayout.
            iconView.setVisibility(View.VISIBLE);
            linkText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            secondaryButton.setVisibility(View.VISIBLE);
            upperSection.setVisibility(View.VISIBLE);
            lowerSection.setVisibility(View.VISIBLE);

            // The server texts map differently here than in the forced branch: popDetail is the
            // title, popFooter labels the primary button and popHeader labels the secondary one.
            if (!TextUtils.isEmpty(update.getPopDetail())) {
                titleText.setText(update.getPopDetail());
            } else {
                titleText.setText(R.string.update_title_normal);
            }

            String ver = "V" + updateInfo.getVersionName();
            versionText.setText(context.getResources().getString(
                    R.string.about_version, ver));

            if (!TextUtils.isEmpty(update.getPopFooter())) {
                primaryButton.setText(update.getPopFooter());
            } else {
                primaryButton.setText(R.string.update_button_normal);
            }

            if (!TextUtils.isEmpty(update.getPopHeader())) {
                secondaryButton.setText(update.getPopHeader());
            } else {
                secondaryButton.setText(R.string.immedicated_update_data);
            }

            if (UpgradeTaskController.getInstance().isApkValid()) {
                secondaryButton.setText(context.getResources().getString(
                        R.string.update_progress_hint_installnow_data));
            }

            // dipToPx scales density-independent pixels by screen density, so 159.5 dp is about
            // 319 px at density 2.
            upperSection.getLayoutParams().height = UiUtils.dipToPx(context,
                    159.5f);
            mainLayout.getLayoutParams().height = UiUtils
                    .dipToPx(context, 269.5F);

            KInfocReporter.reportPop(1, 255);
        }

        // A null display text becomes an empty string, so Html.fromHtml always receives a non-null
        // argument.
        String newFeature = update.getDisplayText();
        StringBuilder sb = new StringBuilder();
        if (newFeature != null) {
            sb.append(newFeature);
        }

        Spanned displayText = Html.fromHtml(sb.toString());
        descriptionText.setText(displayText);
        descriptionText.setIncludeFontPadding(false);

        // Also skips showing while the host activity is finishing, since a window cannot be
        // attached to it then.
        if (!popupWindow.isShowing() && !((Activity) context).isFinishing()) {
            try {
                LayoutInflater layoutInflater = ((Activity) context)
                        .getLayoutInflater();
                View parent = layoutInflater.inflate(R.layout.layout_root,
                        null, false);
                popupWindow
                        .showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            } catch (Exception e) {
                Logger.logException("UpdateCheckPopupWindow", e);
            }
        }
    }

    /**
     * 显示下载进度框
     */
    public final void showDownloading(UpgradeInfo update) {
        // Set first, so even the null-update path below, which dismisses at once, makes onDismiss
        // call finishOthers.
        downloading = true;
        if (popupWindow == null) {
            initPopup();
        }

        updateInfo = update;

        // The listener is reused until dismissPopup nulls it, so repeated calls hand the same
        // object to addDownloadListener. Progress id 1 shows the value passed as priority as a
        // percentage, id 3 dismisses the popup, and any other id is ignored.
        if (progressListener == null) {
            progressListener = new UpgradeProgressListener() {

                @Override
                public void onProgress(int progressId, int priority) {
                    switch (progressId) {
                        case 1:
                            if (progressBar != null && progressText != null) {
                                progressBar.setProgress(priority);
                                progressText.setText(priority + "%");
                            }
                            break;
                        case 3:
                            dismissPopup();
                            break;
                    }
                }
            };
        }

        UpgradeTaskController.getInstance().addDownloadListener(
                progressListener);

        checkingLayout.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.VISIBLE);
        linkText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.GONE);
        // Both buttons are hidden, so the progress view offers no action of its own; only a
        // dismissal or progress id 3 closes it.
        primaryButton.setVisibility(View.GONE);
        upperSection.setVisibility(View.GONE);

        // 135 dp is enough for the title and progress row once upperSection is hidden.
        mainLayout.getLayoutParams().height = UiUtils
                .dipToPx(context, 135F);

        // Without an update there is no version to show, so the view is closed right after the
        // switch.
        if (updateInfo == null) {
            dismissPopup();
        } else {
            String ver = "V" + updateInfo.getVersionName();
            titleText.setText(context.getResources().getString(
                    R.string.update_progress_hint, ver));

            // Seeds the bar with progress already made, so it does not read 0 until the listener's
            // first callback.
            int priority = UpgradeTaskController.getInstance()
                    .getDownloadProgress();

            progressBar.setProgress(priority);
            progressText.setText(priority + "%");

            if (!popupWindow.isShowing() && !((Activity) context).isFinishing()) {
                try {
                    LayoutInflater layoutInflater = ((Activity) context)
                            .getLayoutInflater();
                    View parent = layoutInflater.inflate(R.layout.layout_root,
                            null, false);
                    popupWindow
                            .showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {
                    Logger.logException("UpdateCheckPopupWindow", e);
                }
            }
        }
    }

    /** The self-update download's percentage (0..100), shown while the popup is downloading. */
    public final void setProgress(int percent) {
        // Does nothing until initPopup has created the views. For example, 42 sets the bar to 42
        // of 100 and the text to "42%".
        if (progressBar != null && progressText != null) {
            progressBar.setProgress(percent);
            progressText.setText(percent + "%");
        }
    }

    /**
     * 获得还需要delay的时间
     */
    public final long getRemainingDelay() {
        long delayTime = 0;

        if (startTime > 0) {
            delayTime = minDisplayTime - (System.currentTimeMillis() - startTime);
        }

        return delayTime;
    }

    /**
     * 消失对话框
     */
    public final void dismissPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                // Exceptions from dismiss are swallowed; the listener is still detached below.
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                }
            }
        }

        // Runs even when no window exists. It hands null to the controller and drops the local
        // listener, so the next showDownloading registers a new one.
        UpgradeTaskController.getInstance().addDownloadListener(null);
        progressListener = null;
    }

}
