/*
 * Shows one app row of a push list: its icon, name, rank, size, description and an action button
 * whose look follows the bean's download type. bind stores the bean, loads the icon unless images
 * are turned off on network type 1 or 2, calls updateButtons, and attaches this view to the app's
 * DownloadInfo if there is one. After that, onProgress stores each progress value on the bean and
 * sends a Message through ActivityNavigator to progressListener, which rewrites the button text
 * and state. bind must run before onProgress, because both onProgress and the handler read
 * appBean.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.push;

import android.content.Context;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CConstant;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.CountFormatter;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.db.dbms.downloadapp.DownloadInfo;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.AppDownloadManager;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.ListAppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.ActivityNavigator;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.MessageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.downloadTask.ProgressListener;

public class PushListTemplateTopItemView extends LinearLayout implements ProgressListener {
    private TextView nameView;
    private TextView sizeView;
    private TextView rankView;
    private TextView detailView;
    private TextView descriptionView;
    private ImageView badgeView;
    private AppIconImageView appIcon;
    private FrameLayout patchLayout;
    private View dividerTop;
    private View dividerBottom;
    private Context context;
    public Boolean checked = false;
    View actionButton;
    TextView actionText;
    ListAppBean appBean;
    /**
     * Looked up again on each bind so that this view receives progress only for the bean it
     * currently shows.
     */
    private DownloadInfo downloadInfo = null;
    /**
     * Messages whose arg1 is not the current bean's id are ignored, so a view bound to another app
     * in the meantime stays unchanged. For signature type 4, the percentage is the share of the
     * full size not covered by the patch, plus the download progress scaled by the patch's share
     * of the size.
     */
    private MessageCallback progressListener = new MessageCallback() {

        @Override
        public final void onMessage(Message msg) {
            if (appBean != null && appBean.getId() == msg.arg1) {
                if (appBean.getSignatureType() == 4) {
                    int absoluteProgress = (int) ((appBean.getSize() - appBean.getPatchSize2()) / appBean.getSize() * 100.0);
                    double relativeProgress = appBean.getPatchSize2() / appBean.getSize();
                    absoluteProgress += appBean.getTempprogressdata() * relativeProgress;
                    actionText.setText(absoluteProgress + "%");
                } else {
                    actionText.setText(appBean.getTempprogressdata() + "%");
                }
                actionButton.setClickable(false);
                actionButton.setBackgroundResource(R.drawable.push_progress_total);
                // A progress value of 100 switches the button to installing (stored as download
                // type 8) when CConstant.isRunning is set, and to a clickable install button
                // otherwise.
                if (msg.what == 100) {
                    if (CConstant.isRunning) {
                        actionButton.setClickable(false);
                        actionButton.setBackgroundResource(R.drawable.push_progress_total);
                        actionText.setText(R.string.installing);
                        appBean.setDownLoadType(8);
                    } else {
                        actionButton.setClickable(true);
                        actionButton.setBackgroundResource(R.drawable.push_bkg_normal_btn);
                        actionText.setText(R.string.popup_install);
                    }
                }
            }
        }
    };

    public PushListTemplateTopItemView(Context context) {

        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        final LayoutInflater factory = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated cell's children directly to this layout.
        final View view = factory.inflate(R.layout.push_top_item_cell, this);

        appIcon = (AppIconImageView) view.findViewById(R.id.ivNormal);
        nameView = (TextView) view.findViewById(R.id.tvName);
        rankView = (TextView) view.findViewById(R.id.tv_rank);
        detailView = (TextView) view.findViewById(R.id.tvSize);
        sizeView = (TextView) view.findViewById(R.id.tv_size);
        patchLayout = (FrameLayout) view.findViewById(R.id.fl_patch);
        descriptionView = (TextView) view.findViewById(R.id.tv_update_description);
        dividerTop = view.findViewById(R.id.line_top);
        dividerBottom = view.findViewById(R.id.line_bottom);
        actionButton = view.findViewById(R.id.ll_action);
        actionText = (TextView) view.findViewById(R.id.tv_action);
        badgeView = (ImageView) view.findViewById(R.id.iv_badge);
    }

    public PushListTemplateTopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    // 设置应用数据
    public final void bind(ListAppBean appBean, Boolean needNow) {
        this.appBean = appBean;
        final AppIconImageView appIcon = this.appIcon;
        final String url = ImageUtil2.buildThumbnailUrl(this.appBean.getLogoUrl(), this.appBean.getLogoThUrls());
        final ListAppBean data = this.appBean;
        final boolean needLoadNow = needNow;
        // Icon loading is skipped when image display is turned off in AppMarketPrefs and
        // ConnectionChangedReceiver reports network type 1 or 2.
        boolean skipDownload = ((!AppMarketPrefs.isImgDisplay() && (ConnectionChangedReceiver.networkType == 1 || ConnectionChangedReceiver.networkType == 2))) ? true : false;
        if (skipDownload) {
            appIcon.setImageResource(R.drawable.ic_none_appicon_mid);
        } else {
            // The icon is tagged with this app's id, the same id passed to setBitmapIfIdMatches
            // and to the loader call.
            appIcon.setImageId(data.getId());
            int id = -1;
            // The hosting BasicActivity's view id is passed to the loader, or -1 when the context
            // is not a BasicActivity.
            if (context instanceof BasicActivity) {
                id = ((BasicActivity) context).getViewId();
            }
            ImageLoadCallback loadCallback = new ImageLoadCallback(this, appIcon, data, id);
            final CachedBitmap bmp = ImageLoader2.getInstance().loadImage(id, url, data.getId(),
                    1, loadCallback, needLoadNow);
            // A cached bitmap is shown at once; otherwise the default icon stays until
            // ImageLoadCallback delivers one.
            if (bmp != null) {
                appIcon.setBitmapIfIdMatches(data.getId(), bmp, id);
            } else {
                appIcon.setImageResource(R.drawable.ic_default_appicon_mid);
            }
        }
        updateButtons();
        this.downloadInfo = null;
        this.downloadInfo = AppDownloadManager.getInstance()
                .getDownloadInfo(this.appBean.getId());
        if (downloadInfo != null) {
            // The DownloadInfo gets this view as its download task, so onProgress calls come back
            // here.
            downloadInfo.setDownloadTask(this);
        }
    }

    /***
     * 获取右半部分的操作按钮
     */

    public final View getActionButton() {
        return actionButton;
    }

    /***
     * 获取应用图标
     */

    public final AppIconImageView getAppIcon() {
        return appIcon;
    }

    /**
     * Maps the download type to the button: 0, -1, 1 and -3 show the progress percentage and
     * disable the button; 2 and 7 offer install (7 is rewritten to 2); -2 offers update or open; 8
     * shows installing; 3 gets a clickable button. Any other type keeps the button text and
     * background left from the previous bind.
     */
    protected final void updateButtons() {
        // The badge is hidden first and shown again only in the branches for signature types 1 and
        // 2.
        badgeView.setVisibility(View.GONE);
        // A null description keeps whatever text the view already had.
        if (appBean.getDescription() != null) {
            descriptionView.setText(appBean.getDescription());
        }
        detailView.setVisibility(View.VISIBLE);
        if (appBean.getDownLoadType() == 0 || appBean.getDownLoadType() == -1
                || appBean.getDownLoadType() == 1 || appBean.getDownLoadType() == -3) {// 下载中
            actionButton.setBackgroundResource(R.drawable.push_progress_total);
            actionButton.setClickable(false);
            actionText.setText(appBean.getTempprogressdata() + "%");
        } else if (appBean.getDownLoadType() == 3) {
            actionButton.setClickable(true);
            actionButton.setBackgroundResource(R.drawable.push_bkg_normal_btn);
            actionText.setText(2131296441);
        } else if (appBean.getDownLoadType() == 2) {// 下载成功
            if (appBean.getSignatureType() == 1
                    || appBean.getSignatureType() == 2) {
                badgeView.setVisibility(View.VISIBLE);
            }
            actionButton.setBackgroundResource(R.drawable.push_bkg_normal_btn);
            actionButton.setClickable(true);
            actionText.setText(R.string.popup_install);
        } else if (appBean.getDownLoadType() == -2) {
            if (appBean.isUpgradeListbean()) { // 有新的版本
                if (appBean.getSignatureType() == 1
                        || appBean.getSignatureType() == 2) {
                    badgeView.setVisibility(View.VISIBLE);
                } else if (appBean.getSignatureType() == 4) {
                    // A type 4 update shows the full size in sizeView and the patch size in green
                    // in detailView; the check after the branches keeps this text.
                    patchLayout.setVisibility(View.VISIBLE);
                    sizeView.setText(appBean.getSize() + "M");
                    detailView.setText(Html.fromHtml("<font color=#60ad1c>" + appBean.getPatchSize2() + "M"));
                }
                actionButton.setClickable(true);
                actionText.setText(R.string.pop_update);
            } else {
                actionButton.setClickable(true);
                actionText.setText(R.string.pop_startgame);
            }
            actionButton.setBackgroundResource(R.drawable.push_bkg_normal_btn);
        } else if (appBean.getDownLoadType() == 8) {
            actionButton.setClickable(false);
            actionButton.setBackgroundResource(R.drawable.push_progress_total);
            actionText.setText(R.string.installing);
            appBean.setDownLoadType(8);
        } else if (appBean.getDownLoadType() == 7) {
            actionButton.setBackgroundResource(R.drawable.push_bkg_normal_btn);
            actionText.setText(R.string.popup_install);
            actionButton.setClickable(true);
            appBean.setDownLoadType(2);
        }
        rankView.setText(CountFormatter.formatCount(context,
                appBean.getDownloadRankInt(), 1));
        String name = appBean.getName();
        nameView.setText(name);
        // For a patch upgrade (type 4 in the -2 branch) the size and patch text set there are kept;
        // in every other case the patch layout is hidden and the full size is shown.
        if (appBean.getSignatureType() != 4 || appBean.getDownLoadType() != -2
                || !appBean.isUpgradeListbean()) {
            patchLayout.setVisibility(View.GONE);
            detailView.setText(appBean.getSize() + "M");
        }

    }

    /**
     * A value of 0 hides both dividers; any other value shows them.
     */
    public final void setDividersVisible(int theFirstItem) {
        if (theFirstItem == 0) {
            dividerTop.setVisibility(View.GONE);
            dividerBottom.setVisibility(View.GONE);
        } else {
            dividerTop.setVisibility(View.VISIBLE);
            dividerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgress(int id, int type, int prog) {
        // Only progress for the bound app is handled; what carries the percentage and arg1 the app
        // id, which progressListener checks again against the bean it holds when the message is
        // handled.
        if (id == appBean.getId()) {
            appBean.setTempprogressdata(prog);
            Message message = new Message();
            message.what = prog;
            message.arg1 = id;
            ActivityNavigator.getInstance().sendMessage(message, progressListener);
        }
    }
}
