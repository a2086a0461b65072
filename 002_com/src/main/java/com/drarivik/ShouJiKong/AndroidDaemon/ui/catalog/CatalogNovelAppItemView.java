/*
 * Shows one app as a catalog row with icon, name, size and download count, plus a button whose
 * text and background follow the app's download state. bind fills the row from a ListAppBean,
 * starts the icon load and hands the row to the app's DownloadInfo; onProgress then records each
 * progress value in the bean and posts a message that AppItemMessageCallback applies to the
 * button, after checking that the row still shows the same app.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.catalog;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.ImageUtil2;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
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

public class CatalogNovelAppItemView extends LinearLayout  implements ProgressListener{

    private AppIconImageView iconView;
    private TextView nameView;

    private TextView sizeView;

    private View contentView;
    /**
     * context, downloadButton and appBean are package-private because AppItemMessageCallback reads
     * and updates them.
     */
    Context context;
    Button downloadButton;
    private View detailView;
    ListAppBean appBean;
    /**
     * Passed unchanged to ImageLoader2.loadImage as its last argument.
     */
    private Boolean loadFlag;
    public CatalogNovelAppItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CatalogNovelAppItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {

        // Inflating with this as the root attaches the layout's views to this row, and the
        // returned view is the row itself.
        contentView = ((LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.catalog_novel_app_item, this);

        iconView = (AppIconImageView) contentView.findViewById(R.id.appitem_icon);

        nameView = (TextView) contentView.findViewById(R.id.appitem_namee);

        downloadButton = (Button) contentView.findViewById(R.id.catalog_download);
        sizeView= (TextView) contentView.findViewById(R.id.appitem_size);
        detailView = findViewById(R.id.catalog_appdetail_layout);
    }

    public final Button getDownloadButton() {
        return downloadButton;
    }

    public final AppIconImageView getIconView() {
        return iconView;
    }

    public final View getDetailView() {
        return detailView;
    }

    public final void bind(ListAppBean appBean,Boolean loadFlag) {
        this.appBean = appBean;
        this.loadFlag =loadFlag;

        if (this.appBean != null ) {

            nameView.setText(this.appBean.getName());
            int downloadrank = appBean.getDownloadRankInt();

            String downloadRankStr = "";
            // Counts below 10000 are shown as-is in popular_app, with zero or negatives shown as
            // 0; larger counts are divided by 10000 and printed with one decimal before down_wan,
            // so 23456 becomes "2.3".
            if (downloadrank <= 0) {
                downloadRankStr = context.getString(R.string.popular_app, 0);
            } else {
                if (downloadrank < 10000) {
                    downloadRankStr = context.getString(R.string.popular_app,
                            downloadrank);
                } else {
                    downloadRankStr = String.format("%.1f"
                            + context.getString(R.string.down_wan),
                            (double) downloadrank / 10000.0);
                }
            }
            // The size is printed with an "M" suffix ahead of the download-count text.
            sizeView.setText(appBean.getSize() + "M   " + downloadRankStr);

            nameView.setText(this.appBean.getName());

            // Types 0, -1, 1 and -3 all show the stored progress percent with no background, the
            // same text that AppItemMessageCallback later updates.
            if (appBean.getDownLoadType() == 0
                    || appBean.getDownLoadType() == -1
                    ||appBean.getDownLoadType() == 1
                    || appBean.getDownLoadType() == -3) {
                //下载中的状态;
                downloadButton.setBackgroundDrawable(null);

                downloadButton.setTextColor(context.getResources().getColorStateList(
                        R.drawable.catalog_download_progress_text));
                downloadButton.setText(appBean.getTempprogressdata() + "%");
            }
            else if (appBean.getDownLoadType() == 3) {
                downloadButton.setBackgroundResource(R.drawable.button_novel_download_bg);
                downloadButton.setText(R.string.catalog_novel_download);

                downloadButton.setTextColor(context.getResources().getColorStateList(
                                R.drawable.catalog_novel_download_text));
            }
            else if (appBean.getDownLoadType() == 2) {
                if (appBean.getSignatureType() == 1
                        || appBean.getSignatureType() == 2) {
                    downloadButton
                            .setBackgroundResource(R.drawable.button_upgradedgreen_bg);
                } else {
                    downloadButton
                            .setBackgroundResource(R.drawable.button_novel_downloaded_bg);
                }

                downloadButton.setText(R.string.download_installed);
                downloadButton.setTextColor(-1);
                downloadButton.setBackgroundResource(R.drawable.button_novel_downloaded_bg);
            } else if (appBean.getDownLoadType() == -2) {
                downloadButton.setTextColor(-1);


                if (appBean.isUpgradeListbean()) // 升级类型的，按钮颜色需要与其他job的有所区分
                {
                    if (appBean.getSignatureType() == 1
                            || appBean.getSignatureType() == 2) {
                        downloadButton
                                .setBackgroundResource(R.drawable.button_upgradedgreen_bg);
                    } else {
                        if(appBean.getSignatureType() == 4)
                        {
                            downloadButton.setTextColor(-1);

                        }
                        downloadButton
                                .setBackgroundResource(R.drawable.button_novel_downloaded_bg);
                    }
                    downloadButton.setText(R.string.download_upgrade);
                }
                else
                {
                    downloadButton.setText(R.string.download_open);
                    downloadButton
                            .setBackgroundResource(R.drawable.button_novel_downloaded_bg);
                }
            }
            else if (appBean.getDownLoadType() == 8) {
                downloadButton.setText(R.string.download_installing);
                downloadButton.setBackgroundDrawable(null);
                appBean.setDownLoadType(8);
                downloadButton.setTextColor(context.getResources().getColorStateList(
                        R.drawable.catalog_download_progress_text));
            }

            // Type 7 is shown as installed once and then stored as 2, so the next bind takes the
            // type 2 branch.
            if (appBean.getDownLoadType() == 7) {
                downloadButton.setText(R.string.download_installed);
                downloadButton.setBackgroundResource(R.drawable.button_novel_downloaded_bg);
                downloadButton.setTextColor(-1);
                appBean.setDownLoadType(2);
            }

            AppIconImageView iconView = this.iconView;
            // The thumbnail URL is built from the bean's two extra-info fields.
            final String thumbnailUrl = ImageUtil2.buildThumbnailUrl(this.appBean.getExtraInfo2(),
                    this.appBean.getExtraInfo1());
            final ListAppBean app = this.appBean;
            final boolean loadFlagValue = this.loadFlag;

            // 2g/3g 网络且未开启图片显示时不加载图标
            if (!AppMarketPrefs.isImgDisplay()
                    && (ConnectionChangedReceiver.networkType == 1 ||
                            ConnectionChangedReceiver.networkType == 2)) {
                iconView.setImageResource(R.drawable.normal_icon);
                Logger.debug("CatalogNovelAppItem", "net is 2g or 3g ,don't load image!");
            } else {

                // Tags the icon view with the app id before loading; a cached bitmap is then
                // applied through setBitmapIfIdMatches with that same id.
                iconView.setImageId(app.getId());

                // Defaults to -1 when the row's context is not a BasicActivity; the same viewId
                // goes to the loader, the callback and the icon view.
                int viewId = -1;
                if (context instanceof BasicActivity) {
                    viewId = ((BasicActivity) context).getViewId();
                }
                AppIconLoadCallback callback = new AppIconLoadCallback(this, iconView, app, viewId);

                // Returns a cached bitmap at once or null, and null shows the empty placeholder
                // instead.
                CachedBitmap bmpCache = ImageLoader2.getInstance().loadImage(viewId, thumbnailUrl,
                        app.getId(), 10, callback, loadFlagValue);
                if (bmpCache != null) {
                    iconView.setBitmapIfIdMatches(app.getId(), bmpCache, viewId);
                } else {
                    iconView.setImageResource(R.drawable.normal_icon_empty);
                }

            }

            // Cleared before the lookup so a rebound row never keeps the previous app's record.
            downloadInfo = null;


            downloadInfo = AppDownloadManager.getInstance().getDownloadInfo(this.appBean.getId());
            if (downloadInfo != null) {
                // Hands this view, a ProgressListener, to the app's download record, so the row
                // follows downloads already known to AppDownloadManager.
                downloadInfo.setDownloadTask(this);
            }
        }
    }
    private DownloadInfo downloadInfo;

    @Override
    public void onProgress(int id, int max, int progressdata) {
         // Ignores ids of other apps, which can arrive after the row has been rebound.
         if (appBean != null && id == appBean.getId()) {
             // Stores the progress in the bean so bind and the message callback read the same
             // value.
             appBean.setTempprogressdata(progressdata);
             // The percent travels in what and the app id in obj, the fields
             // AppItemMessageCallback reads; a value of 100 triggers its finished branch.
             Message msg =new Message();
             msg.what = progressdata;
             msg.obj =id;
             ActivityNavigator.getInstance().sendMessage(msg,progressListener);

         }
    }

    /**
     * Created during construction with this row, so each row has its own callback tied to it.
     */
    private MessageCallback progressListener =new AppItemMessageCallback(this);

}
