/*
 * Renders one row of an app-upgrade list. onFinishInflate looks up the child views once; bindData
 * then fills them from a ListAppBean (icon, name, version labels, sizes, update notes) and picks
 * the button text, colours and which of the progress, status and detail layouts show from the
 * bean's download type and signature type. Outside installing mode the row attaches itself to the
 * app's DownloadInfo, so onProgress posts a Message through ActivityNavigator and progressHandler
 * redraws the bar and texts. Whether each app's notes are expanded lives in a static map keyed by
 * package name, which onClick toggles; growth in height is reported to an ExpandListener unless
 * onStateChanged turned that off.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.upgrade;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.AppInfoUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.StringUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.Cache;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.uninstall.ExpandListener;

import java.util.HashMap;

public class UpdateItemView extends LinearLayout implements View.OnClickListener, ProgressListener, UpgradeStateListener {
    /**
     * Static, so it is shared by every row and outlives any single view. A package name maps to
     * true only while expanded; collapsing removes the key instead of storing false.
     */
    private static HashMap<String, Boolean> expandedStates = new HashMap<String, Boolean>();

    /**
     * Rows already drawn keep their look until they are bound again or clicked; only the next
     * refreshUpdateInfo sees every app as collapsed.
     */
    public static void clearExpandedStates() {
        if (expandedStates != null) {
            expandedStates.clear();
        }
    }

    /**
     * A null name is ignored; otherwise that app's notes show collapsed the next time its row is
     * refreshed.
     */
    public static void removeExpandedState(final String pkname) {
        if (pkname != null && expandedStates != null) {
            expandedStates.remove(pkname);
        }
    }

    private Context context;
    private AppIconImageView iconView;
    private TextView nameText;
    private TextView versionText;
    private TextView newVersionText;
    private TextView progressText;
    private TextView statusText;
    private View topDivider;
    private View bottomDivider;
    private Button actionButton;
    ProgressBar progressBar;
    /**
     * Read in onFinishInflate; showWaitingState compares the button text to it so the button is
     * only restyled when its label differs.
     */
    private String updateLabel;
    private LinearLayout progressLayout;
    private LinearLayout statusLayout;
    private LinearLayout detailLayout;
    /**
     * Set from the last argument of bindData; when true, refreshUpdateInfo hides the detail link
     * even outside installing mode.
     */
    public Boolean hideDownloadButton = false;

    /**
     * Reset to null on every bind and only looked up when not installing, so in installing mode
     * this view is not attached as a progress listener.
     */
    private DownloadInfo downloadInfo = null;

    private TextView sizeText;
    private TextView patchSizeText;
    ListAppBean appBean;

    /**
     * Percent of the full package not covered by the patch, used as the base of the secondary
     * progress for signature type 4; other types reset it to 0.
     */
    private int progressPercent = 0;

    private RelativeLayout contentLayout;

    /**
     * Changed only by onStateChanged; while false, onSizeChanged reports nothing.
     */
    private boolean resizeEnabled = true;

    private View rootClickView = null;
    private LinearLayout countLayout = null;
    private TextView countText = null;

    private TextView ignoreText = null;
    private TextView detailText = null;
    private TextView lastUpdateText = null;
    private TextView updateInfoText = null;
    private TextView emptyInfoText;
    private ImageView expandIcon;
    private View expandArea = null;

    public UpdateItemView(Context context) {
        super(context);
        this.context = context;
    }

    public UpdateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Every other method assumes these fields are set, so this must have run before bindData.
     * countText is looked up inside countLayout, so that layout must be present in the inflated
     * tree. The two link texts get underlined, anti-aliased paint here once instead of on each
     * bind.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = (AppIconImageView) findViewById(R.id.app_item_icon);
        nameText = (TextView) findViewById(R.id.app_item_name);
        versionText = (TextView) findViewById(R.id.app_item_old_version_text);
        newVersionText = (TextView) findViewById(R.id.app_item_new_version_text);
        progressText = (TextView) findViewById(R.id.app_item_progress_text);
        topDivider = findViewById(R.id.app_item_top_divider);
        bottomDivider = findViewById(R.id.app_item_bottom_divider);
        actionButton = (Button) findViewById(R.id.app_item_action_button);
        progressBar = (ProgressBar) findViewById(R.id.app_item_progressbar);
        progressLayout = (LinearLayout) findViewById(R.id.app_item_update_progress);
        statusLayout = (LinearLayout) findViewById(R.id.app_item_update_status);
        statusText = (TextView) findViewById(R.id.app_item_update_status_text);
        detailLayout = (LinearLayout) findViewById(R.id.app_item_update_detail);
        rootClickView = findViewById(R.id.app_item_click_view);
        countLayout = (LinearLayout) findViewById(R.id.app_item_count);
        countText = (TextView) countLayout.findViewById(R.id.app_item_count_text);

        ignoreText = (TextView) findViewById(R.id.upgrate_todo);
        detailText = (TextView) findViewById(R.id.upgrate_details);

        ignoreText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ignoreText.getPaint().setAntiAlias(true);
        detailText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        detailText.getPaint().setAntiAlias(true);

        expandArea = findViewById(R.id.upgrade_info_expand_area);
        // The row itself handles expand-area clicks in onClick; the other clickable parts get the
        // outside listener from setClickListeners.
        expandArea.setOnClickListener(UpdateItemView.this);
        lastUpdateText = (TextView) findViewById(R.id.uninstall_list_row_lastupdate_text);
        updateInfoText = (TextView) findViewById(R.id.upgrate_update_info);
        sizeText = (TextView) findViewById(R.id.app_item_update_size);
        patchSizeText = (TextView) findViewById(R.id.app_item_update_patch);
        contentLayout = (RelativeLayout) findViewById(R.id.upgrade_info_inner_layout);

        emptyInfoText = (TextView) findViewById(R.id.uninstall_list_row_nodetail_text);

        expandIcon = (ImageView) findViewById(R.id.upgrade_info_expand_image);

        // Resolved through the context stored by the constructor.
        updateLabel = context.getResources().getString(R.string.app_item_action_update);
    }

    /**
     * The clickable views are tagged with the bean and, under the action button id, with the
     * position, so one shared listener can tell which row and app was hit. upcheckNow sets
     * installing mode, which hides the action button and progress and swaps the detail link for
     * the ignore link. isInstalling and hideDownloadButton are both set before refreshUpdateInfo
     * runs, since it reads them.
     */
    public final void bindData(ListAppBean bean, int pos, boolean showCountLayout, int count, boolean upcheckNow,
            boolean hide) {
        this.appBean = bean;
        isInstalling = upcheckNow;

        if (rootClickView != null) {
            rootClickView.setTag(appBean);
            rootClickView.setTag(R.id.app_item_action_button, pos);
        }
        if (actionButton != null) {
            actionButton.setTag(appBean);
            actionButton.setTag(R.id.app_item_action_button, pos);
        }
        if (detailText != null) {
            detailText.setTag(appBean);
        }
        if (ignoreText != null) {
            ignoreText.setTag(appBean);
        }
        hideDownloadButton = hide;

        // Position 0 gets neither divider; every other position shows both.
        if (pos == 0) {
            topDivider.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.VISIBLE);
        }

        if (countLayout != null) {
            if (showCountLayout) {
                countLayout.setVisibility(View.VISIBLE);
                // count is formatted into the app_item_count_format string.
                String countStr = getContext().getString(R.string.app_item_count_format, count);
                countText.setText(countStr);
            } else {
                countLayout.setVisibility(View.GONE);
            }
        }

        refreshUpdateInfo();

        // The bean id is handed to the icon view before any bitmap, and each later bitmap call
        // passes the same id.
        iconView.setImageId(appBean.getId());

        // Stays -1 unless the context is a BasicActivity; it travels with the bitmap to the icon
        // view and into the CachedBitmap.
        int viewId = -1;
        if (context instanceof BasicActivity) {
            viewId = ((BasicActivity) context).getViewId();
        }

        // Icon lookup order: a cached bitmap for the package name, then the installed app's icon,
        // which is stored in the cache on success, then the default apk drawable. An empty package
        // name or an icon that is not a BitmapDrawable ends at the default.
        CachedBitmap cachedBitmap = Cache.getBitmap(6, appBean.getPkname());
        if (cachedBitmap != null) {
            Logger.error("upgrate image get", "bean id:" + appBean.getId() + ", bean apkname:"+appBean.getPkname());
            iconView.setBitmapIfIdMatches(appBean.getId(), cachedBitmap, viewId);
        } else {
            Bitmap bmp = null;
            if (appBean.getPkname() != null && appBean.getPkname().length() > 0) {
                Drawable drawable = AppInfoUtil.getAppIcon(this.appBean.getPkname(), context);
                if (drawable != null && drawable instanceof BitmapDrawable) {
                    Bitmap raw = ((BitmapDrawable) drawable).getBitmap();
                    bmp = ImageUtil2.copyBitmap(raw);
                }
            }

            if (bmp != null) {
                cachedBitmap = new CachedBitmap(bmp, viewId, appBean.getPkname(), 6);
                iconView.setBitmapIfIdMatches(appBean.getId(), cachedBitmap, viewId);
                Cache.putBitmap(6, appBean.getPkname(), cachedBitmap);
            } else {
                iconView.setImageResource(R.drawable.icon_apk);
            }
        }

        nameText.setText(this.appBean.getName());

        String oldVersion = null;
        String newVersion = null;

        int newVerCode = 0;
        int oldVerCode = 0;

        // When old and new version names match ignoring case, version codes are appended, cut to
        // their last three digits. Example: name 1.2 with codes 2105 and 2106 gives V1.2(105) and
        // V1.2(106). If the old tail is larger, as with 1999 and 2005 giving 999 and 5, the new
        // label uses the full code 2005.
        if (this.appBean.getVersion() != null && this.appBean.getNewversion() != null
                && this.appBean.getVersion().equalsIgnoreCase(this.appBean.getNewversion())) {
            oldVerCode = toLastThreeDigits(this.appBean.getVersioncode());
            newVerCode = toLastThreeDigits(this.appBean.getNewversioncode());
            if (oldVerCode > newVerCode) {
                newVerCode = (int) this.appBean.getNewversioncode();
            }
            String tmp = "(" + oldVerCode + ")";
            // Name plus code is kept to 10 characters: version 1.2.3.4567 with (105) is 15 long,
            // so it becomes 1.2.3...(105); this branch has no V prefix.
            if (this.appBean.getVersion().length() + tmp.length() > 10) {
                oldVersion = this.appBean.getVersion().substring(0, 10 - tmp.length()) + "..." + tmp;
            } else {
                oldVersion = "V" + this.appBean.getVersion() + tmp;
            }
            newVersion = "<font color='#888888'>V" + this.appBean.getNewversion() + "(" + newVerCode + ")" + "</font>";
        } else {
            // Otherwise only the first 10 characters of the old name are kept; a null name never
            // reaches the view because the text is only set for a non-null version.
            oldVersion = "V"
                    + (this.appBean.getVersion() != null && this.appBean.getVersion().length() > 10 ? this.appBean
                            .getVersion().substring(0, 10) : this.appBean.getVersion());
            if (this.appBean.getNewversion() != null) {
                newVersion = "<font color='#888888'>V" + this.appBean.getNewversion() + "</font>";
            }
        }

        if (this.appBean.getNewversion() != null && newVersion != null) {
            // The new version is built as HTML so the font tag greys it.
            newVersionText.setText(Html.fromHtml(newVersion));
        }

        if (this.appBean.getVersion() != null && oldVersion != null) {
            versionText.setText(oldVersion);
        }

        // Installing mode shows the status and detail layouts and hides button and progress,
        // whatever the download type.
        if (isInstalling) {
            actionButton.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setBackgroundResource(R.drawable.button_blue_bg);
            actionButton.setEnabled(true);
            actionButton.setClickable(true);

            if (appBean.getDownLoadType() != 2 ||
                    appBean.getDownLoadType() != -2 ||
                    appBean.getDownLoadType() == 7 ||
                    appBean.getDownLoadType() == -3) {

                actionButton.setTextColor(Color.WHITE);
                // For signature type 4 the base is the part of the full size the patch does not
                // cover; sizes 10.0 and 2.0 give (10.0 - 2.0) / 10.0 * 100 = 80.
                if (appBean.getSignatureType() == 4) {
                    progressPercent = (int) ((appBean.getSize() - appBean.getPatchSize2()) / appBean
                            .getSize() * 100d);
                    progressBar.setProgress(progressPercent);
                    updateSecondaryProgress();
                } else {
                    // Other signature types start the bar empty and show the last stored percent
                    // as secondary progress; download type 8 forces it full.
                    progressPercent = 0;
                    progressBar.setProgress(0);
                    progressBar.setSecondaryProgress(appBean.getTempprogressdata());
                    if (appBean.getDownLoadType() == 8) {
                        progressBar.setSecondaryProgress(100);
                    }
                }
                showProgressText();
            }

            if (appBean.getSignatureType() != 4 && appBean.getSignatureType() != 0) {
                if (appBean.getDownLoadType() == -2 ||
                        appBean.getDownLoadType() == 2) {
                    actionButton.setBackgroundResource(R.drawable.button_qiufeng_bg);
                }
            }

            // Download type 0 shows the update label with the progress layout visible, and
            // showWaitingState adds the speed line.
            if (appBean.getDownLoadType() == 0) {
                actionButton.setText(R.string.app_item_action_update);
                actionButton.setTextColor(Color.WHITE);
                if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
                    actionButton.setBackgroundResource(R.drawable.button_update_qiufeng_bg);
                } else {
                    actionButton.setBackgroundResource(R.drawable.button_update_blue_bg);
                }

                progressLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
                showWaitingState();
            } else if (appBean.getDownLoadType() == -1) {
                actionButton.setText(R.string.app_home_item_status_waiting);
                actionButton.setTextColor(context.getResources().getColor(R.color.uninstall_status));
                actionButton.setBackgroundDrawable(null);
                actionButton.setClickable(false);
                progressLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
            } else if (appBean.getDownLoadType() == 1 ||
                    appBean.getDownLoadType() == -3) {

                if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
                    actionButton.setBackgroundResource(R.drawable.button_qiufeng_bg);
                } else {
                    actionButton.setBackgroundResource(R.drawable.button_blue_bg);
                }

                actionButton.setTextColor(Color.WHITE);
                actionButton.setText(R.string.app_item_action_continue);
                progressLayout.setVisibility(View.VISIBLE);
                statusLayout.setVisibility(View.GONE);
                detailLayout.setVisibility(View.GONE);
                progressText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.INVISIBLE);
            } else if (appBean.getDownLoadType() == 3) {
                actionButton.setBackgroundResource(R.drawable.install_button_bg);
                actionButton.setText(R.string.app_item_action_install);
                actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.btn_ti_tv_bg));
                progressLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            } else if (appBean.getDownLoadType() == 2) {
                if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
                    actionButton.setBackgroundResource(R.drawable.button_qiufeng_bg);
                } else {
                    actionButton.setBackgroundResource(R.drawable.button_blue_bg);
                }

                actionButton.setTextColor(Color.WHITE);
                actionButton.setText(R.string.app_item_action_pause);
                progressLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            } else if (appBean.getDownLoadType() == -2) {
                if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
                    actionButton.setBackgroundResource(R.drawable.button_qiufeng_bg);
                } else {
                    actionButton.setBackgroundResource(R.drawable.button_blue_bg);
                }

                actionButton.setTextColor(Color.WHITE);
                if (appBean.isUpgradeListbean()) {
                    actionButton.setText(R.string.app_item_action_upgrade_directly);
                } else {
                    actionButton.setText(R.string.app_item_action_resume);
                }

                progressLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            } else if (appBean.getDownLoadType() == 8) {
                actionButton.setTextColor(context.getResources().getColorStateList(R.drawable.check_item_bg));
                actionButton.setBackgroundDrawable(null);
                actionButton.setText(R.string.app_item_update_install);
                progressLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                detailLayout.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
            } else if (appBean.getDownLoadType() == 7) {
                if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
                    actionButton.setBackgroundResource(R.drawable.button_qiufeng_bg);
                } else {
                    actionButton.setBackgroundResource(R.drawable.button_blue_bg);
                }

                actionButton.setTextColor(Color.WHITE);
                actionButton.setText(R.string.app_item_action_pause);

                appBean.setDownLoadType(2);
                statusText.setVisibility(View.GONE);
            }
        }

        // Cleared first so the row never keeps the record of the app it showed before.
        downloadInfo = null;
        if (!isInstalling) {
            downloadInfo = AppDownloadManager.getInstance().getDownloadInfo(appBean.getId());
            if (downloadInfo != null) {
                // Makes this view the progress listener for the app, so onProgress starts
                // receiving its updates.
                downloadInfo.setDownloadTask(this);
            }
        }
    }

    /**
     * One listener serves the row, the button and both links; it can read the bean and position
     * from the tags bindData sets. The expand area is left out because the row handles it.
     */
    public final void setClickListeners(OnClickListener listener) {
        if (rootClickView != null) {
            rootClickView.setOnClickListener(listener);
        }
        if (actionButton != null) {
            actionButton.setOnClickListener(listener);
        }
        if (detailText != null) {
            detailText.setOnClickListener(listener);
        }
        if (ignoreText != null) {
            ignoreText.setOnClickListener(listener);
        }
    }

    /**
     * Redraws the notes, last-update date, size lines, expand icon and link visibility from the
     * bean and the static map. Called by bindData and by onClick after a toggle.
     */
    private void refreshUpdateInfo() {
        if (appBean == null || expandedStates == null) {
            return;
        }

        String pkname = appBean.getPkname();
        String info = appBean.getUpdateInfo();
        boolean visible = !TextUtils.isEmpty(info);
        // A package name with no key counts as collapsed.
        boolean expanded = (expandedStates.containsKey(pkname) && expandedStates.get(pkname));

        // Empty notes or the literal NULL in any case count as no notes: the expand icon hides and
        // a fixed message shows instead.
        if (TextUtils.isEmpty(info) || (!TextUtils.isEmpty(info) && info.equalsIgnoreCase("NULL"))) {//无升级信息的情况
            visible = false;
        }

        if (visible) {
            // Notes are trimmed and their line breaks turned into br tags before HTML parsing, so
            // the breaks survive.
            updateInfoText.setText(Html
                            .fromHtml(StringUtil2.newlinesToBr(info.trim())));
            updateInfoText.setVisibility(View.VISIBLE);
            expandIcon.setVisibility(View.VISIBLE);
            emptyInfoText.setVisibility(View.GONE);
        } else {
            expandIcon.setVisibility(View.GONE);
            emptyInfoText.setVisibility(View.VISIBLE);
            emptyInfoText.setText(context.getString(R.string.update_item_view_has_no_detailed_upgrade_info));
            updateInfoText.setText("");
            updateInfoText.setVisibility(View.GONE);

        }

        String lastUpdate = "";
        if (!TextUtils.isEmpty(appBean.getLastUpdateTime())) {
            // Only the first 10 characters of the timestamp are kept, which is expected to be the
            // date part. A value shorter than 10 characters is shown whole.
            lastUpdate = appBean.getLastUpdateTime().substring(0,
                    Math.min(10, appBean.getLastUpdateTime().length()));
            lastUpdateText.setText(lastUpdate);
        } else {
            lastUpdateText.setText(lastUpdate);
        }


        String fullApkSize = appBean.getSize() + "M";
        // Signature type 4 strikes through the full size and shows the patch size in green through
        // HTML.
        if (appBean.getSignatureType() == 4) {

            sizeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            sizeText.getPaint().setAntiAlias(true);
            sizeText.setText(fullApkSize);

            String patchSizeInfo = " </font><font color='#60ad1c'>"
                    + getContext().getString(
                    R.string.app_home_update_increment, appBean.getPatchSize2()) + "</font>";
            patchSizeText.setText(Html.fromHtml(patchSizeInfo));
        } else {
            sizeText.getPaint().setFlags(64);
            sizeText.getPaint().setAntiAlias(true);
            sizeText.setText(fullApkSize);
            patchSizeText.setText("");
        }

        // Expanded shows every line with the open icon; collapsed limits the notes to two lines
        // only when there are notes to show.
        if (expanded) {
            updateInfoText.setMaxLines(Integer.MAX_VALUE);
            expandIcon.setImageResource(R.drawable.upgrade_info_expand_image_open);
        } else {
            expandIcon.setImageResource(R.drawable.upgrade_info_expand_image_close);
            if (visible) {
                updateInfoText.setMaxLines(2);
            }
        }

        // Installing mode shows the ignore link instead of the detail link; hideDownloadButton
        // then hides the detail link whatever the mode.
        if (isInstalling) {
            detailText.setVisibility(View.GONE);
            ignoreText.setVisibility(View.VISIBLE);
        } else {
            ignoreText.setVisibility(View.GONE);
            detailText.setVisibility(View.VISIBLE);
        }

        if (hideDownloadButton) {
            detailText.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the manager's shared speed text in the status line. The button is restyled to the
     * update look only when its text is not already the update label, so repeated progress
     * messages don't redo it. Needs a bound bean.
     */
    final void showWaitingState() {

        statusText.setText(AppDownloadManager.speedText);
        statusText.setVisibility(View.VISIBLE);

        if (updateLabel != null && !actionButton.getText().equals(updateLabel)) {
            if (appBean.getSignatureType() == 1 || appBean.getSignatureType() == 2) {
                actionButton.setBackgroundResource(R.drawable.button_update_qiufeng_bg);
            } else {
                actionButton.setBackgroundResource(R.drawable.button_update_blue_bg);
            }

            actionButton.setTextColor(Color.WHITE);
            actionButton.setText(R.string.app_item_action_update);
            actionButton.setClickable(true);
        }
    }

    /**
     * Shows current over total size in megabytes, using the patch sizes for signature type 4 and
     * the full sizes otherwise.
     */
    final void showProgressText() {
        progressText.setVisibility(View.VISIBLE);
        if (appBean.getSignatureType() == 4) {
            progressText.setText(appBean.getPatchCurSize() + "/" + appBean.getPatchSize2() + "M");
        } else {
            progressText.setText(appBean.getCurSize() + "/" + appBean.getSize() + "M");
        }
    }

    /**
     * Calls for other app ids are ignored, and a bean must be bound first. The percent is stored
     * on the bean so a later bind can show it, then sent as a Message with the percent in what and
     * the id in arg1 to progressHandler.
     */
    @Override
    public void onProgress(int id, int status, int percent) {
        if (id == appBean.getId()) {
            appBean.setTempprogressdata(percent);
            final Message msg = new Message();
            msg.what = percent;
            msg.arg1 = id;
            ActivityNavigator.getInstance().sendMessage(msg, progressHandler);
        }
    }

    /**
     * Acts only while the bean is in download type 0 and its id still matches the message, so a
     * row now showing another app, or a download in another state, ignores the message.
     */
    private MessageCallback progressHandler = new MessageCallback() {
        @Override
        public final void onMessage(Message msg) {
            if (appBean != null && appBean.getDownLoadType() == 0) {
                if (appBean.getId() == msg.arg1) {
                    if (appBean.getSignatureType() == 4) {
                        updateSecondaryProgress();
                    } else {
                        progressBar.setSecondaryProgress(msg.what);
                    }
                    showProgressText();
                    showWaitingState();
                }
            }
        }
    };

    /**
     * Secondary progress is the base plus the stored percent scaled by patch size over full size:
     * base 80, sizes 2.0 and 10.0 and a stored 50 give 80 + 50 * 0.2 = 90. Download type 8 forces
     * 100.
     */
    public final void updateSecondaryProgress() {
        int percent = (int) (progressPercent + appBean.getTempprogressdata()
                * (appBean.getPatchSize2() / appBean.getSize()));
        progressBar.setSecondaryProgress(percent);
        if (appBean.getDownLoadType() == 8) {
            progressBar.setSecondaryProgress(100);
        }
    }

    /**
     * Registered only on the expand area. An expanded package is removed from the map, anything
     * else is stored as true, and the row is redrawn at once.
     */
    @Override
    public void onClick(View v) {
        if (appBean == null || expandedStates == null) {
            return;
        }

        String pkname = appBean.getPkname();
        if (expandedStates.containsKey(pkname) && expandedStates.get(pkname)) {
            expandedStates.remove(pkname);
        } else {
            expandedStates.put(pkname, true);
        }
        refreshUpdateInfo();
    }

    /**
     * Set by bindData from upcheckNow and read by bindData and refreshUpdateInfo.
     */
    private boolean isInstalling = false;

    private ExpandListener uninstallListener = null;

    public final void setUninstallListener(ExpandListener listener) {
        uninstallListener = listener;
    }

    /**
     * Only growth is reported: a row going from 120 to 200 pixels passes the click view and 80 to
     * the listener, and only while resizing is enabled and the expand area is visible.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeEnabled && h > oldh) {
            if (uninstallListener != null && expandArea != null && expandArea.getVisibility() == View.VISIBLE) {
                uninstallListener.onExpand(rootClickView, h - oldh);
            }
        }
    }

    /**
     * Lets the caller switch size reporting off and on again.
     */
    @Override
    public final void onStateChanged(boolean enable) {
        resizeEnabled = enable;
    }

	/**
	 * Values below 1000, negatives included, come back unchanged; larger ones keep their last
	 * three decimal digits, so 2105 gives 105 and 3007 gives 7 because parsing drops the leading
	 * zeros.
	 */
	private static int toLastThreeDigits(final long number) {
		if (number < 1000l) {
			return (int) number;
		}
		final String str = String.valueOf(number);

		return Integer.parseInt(str.substring(str.length() - 3, str.length()));
	}
}
