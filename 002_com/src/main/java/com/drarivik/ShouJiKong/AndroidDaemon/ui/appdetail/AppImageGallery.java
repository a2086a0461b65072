/*
 * Builds a horizontal strip of screenshot thumbnails for one app inside a given LinearLayout, and
 * keeps the created views so their images can be loaded again. addThumbnails picks a URL array by
 * screen width and inflates one AppIconImageView per URL with a fixed size and margins. For each
 * view it starts the image load through loadThumbnail and attaches a GalleryClickListener that
 * carries the thumbnail's index. loadThumbnail asks ImageLoader2 for a cached bitmap and passes a
 * GalleryImageCallback for the asynchronous result. reloadThumbnails replays loadThumbnail over
 * the kept views, so addThumbnails must run first.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.appdetail;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.IMicroService.boardcast.ConnectionChangedReceiver;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.UiUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.db.AppMarketPrefs;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageLoader2;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.AppBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageView;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.BasicActivity;

import java.util.ArrayList;

/**
 * 此类作用是，显示截屏。
 */
public class AppImageGallery {

    private final String                        tag         = AppImageGallery.class.getSimpleName();
    private LinearLayout                        container;
    // context
    Context                            context;
    private AppBean                             app;

    // 已经创建的图片截屏view放在此容器内
    private final ArrayList<AppIconImageView>   thumbViews  = new ArrayList<AppIconImageView>();

    /**
     * Constructor
     */
    public AppImageGallery(LinearLayout container, Context context, AppBean app) {
        this.container = container;
        this.context = context;
        this.app = app;
    }

    /**
     * add thumnail
     */
    public boolean addThumbnails() {
        String[] imgUrlStrs = null;
        // ===== 缩略图url
        if (UiUtils.getScreenWidth() > 480) {
            if (app.getBigThumbImgUrls() != null) {
                imgUrlStrs = app.getBigThumbImgUrls();
            } else {
                imgUrlStrs = app.getStrImageUrls();
            }
        } else if (320 >= UiUtils.getScreenWidth() && UiUtils.getScreenWidth() > 480) {
            if (app.getSmallThumbImgUrls() != null) {
                imgUrlStrs = app.getSmallThumbImgUrls();
            } else {
                imgUrlStrs = app.getStrImageUrls();
            }
        } else if (app.getMiddleThumbImgUrls() != null) {
            imgUrlStrs = app.getMiddleThumbImgUrls();
        } else {
            imgUrlStrs = app.getStrImageUrls();
        }
        // ===== 合法性校验
        if (imgUrlStrs == null || imgUrlStrs.length == 0) {
            return false;
        }
        int imageWidth = context.getResources().getDimensionPixelSize(2131165232);
        int imageHeight = context.getResources().getDimensionPixelSize(
                2131165233);
        AppIconImageView imageView;
        LinearLayout.LayoutParams imageLp;
        // Accumulates the total width of the strip, margins included, for the centering below.
        int count = 0;
        int edage = 0;// 按屏幕显示图片边缘间隔
        for (int i = 0; i < imgUrlStrs.length; i++) {
            imageView = (AppIconImageView) View.inflate(context, 2130903077,
                    null);
            imageLp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
            int leftMargin = 0;
            if (i == 0) {// 只有第一个图片才有左边间距
                leftMargin = context.getResources().getDimensionPixelSize(
                        2131165236);
            }
            int topMargin = 0;
            int rightMargin = context.getResources().getDimensionPixelSize(
                    2131165236);
            int bottomMargin = 0;
            imageLp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            imageView.setLayoutParams(imageLp);
            loadThumbnail(imageView, i, app);
            // Inserting at index i keeps the thumbnails in URL order at the front of the
            // container.
            container.addView(imageView, i);
            // For example, three images 200 px wide with 10 px margins give 220 + 210 + 210 = 640.
            count = count + leftMargin + imageWidth + rightMargin;
            imageView.setOnClickListener(new GalleryClickListener(this, app, i));
            // 添加到缓存中
            thumbViews.add(imageView);
        }
        // The strip is centered only when it is narrower than the screen: a 720 px screen with
        // count 640 gives (720 - 640) / 2 = 40 px padding on each side. A wider strip keeps the
        // container's existing padding.
        if (UiUtils.getScreenWidth() > count) {
            edage = (UiUtils.getScreenWidth() - count) / 2;
            container.setPadding(edage, 0, edage, 0);
        }
        return true;
    }

    /**
     * 重新加载缩略图
     */
    public void reloadThumbnails() {
        // With no prior addThumbnails the list is empty and nothing happens.
        int count = thumbViews.size();
        for (int i = 0; i < count; i++) {
            loadThumbnail(thumbViews.get(i), i, app);
        }
    }

    /**
     * 加载缩略图
     */
    private void loadThumbnail(AppIconImageView imageView, int index, AppBean appBean) {
        if (imageView == null || appBean == null) {
            return;
        }
        // 若关闭图片显示且为2G/3G网络,则设置缺省图标,不加载
        if (!AppMarketPrefs.isImgDisplay()
                && (ConnectionChangedReceiver.networkType == 1 || ConnectionChangedReceiver.networkType == 2))
        {
            imageView.setImageResource(2130837752);
            Logger.debug(tag, "net is 2g or 3g ,don't load image!");
        } else {
            // Tags the view with the app id. The bitmap is later applied through
            // setBitmapIfIdMatches with that same id, and GalleryImageCallback compares against
            // it. Every thumbnail of one gallery carries the same app id.
            imageView.setImageId(appBean.getAppId());
            // 若已经缓存，那么读取;若没有缓存，则显示默认icon,而后下载
            CachedBitmap cachedBitmap = null;
            String iconUrl = "";
            // Stays -1 unless the context is a BasicActivity.
            int viewId = -1;
            if (context instanceof BasicActivity) {
                BasicActivity activity = (BasicActivity) context;
                viewId = activity.getViewId();
            }
            GalleryImageCallback iconCallback = new GalleryImageCallback(this, imageView, appBean, viewId);
            if (UiUtils.getScreenWidth() > 480) {
                if (appBean.getBigThumbImgUrls() != null) {
                    iconUrl = appBean.getBigThumbImgUrls()[index];
                    // The cache key is appId * 10 + index, e.g. app 42 and thumbnail 3 give 423.
                    // The fourth argument is 0 for these gallery requests.
                    cachedBitmap = ImageLoader2.getInstance().loadImage(viewId, iconUrl,
                            appBean.getAppId() * 10 + index, 0,
                            iconCallback, true);
                } else {
                    iconUrl = appBean.getStrImageUrls()[index];
                    cachedBitmap = ImageLoader2.getInstance().loadImage(viewId, iconUrl,
                            appBean.getAppId() * 10 + index, 0,
                            iconCallback, true);
                }
            } else if (320 >= UiUtils.getScreenWidth() && UiUtils.getScreenWidth() > 480) {
                if (appBean.getSmallThumbImgUrls() != null) {
                    iconUrl = appBean.getSmallThumbImgUrls()[index];
                    cachedBitmap = ImageLoader2.getInstance().loadImage(viewId, iconUrl,
                            appBean.getAppId() * 10 + index, 0,
                            iconCallback, true);
                } else {
                    iconUrl = appBean.getStrImageUrls()[index];
                    cachedBitmap = ImageLoader2.getInstance().loadImage(viewId, iconUrl,
                            appBean.getAppId() * 10 + index, 0,
                            iconCallback, true);
                }
            } else {
                if (appBean.getMiddleThumbImgUrls() != null) {
                    iconUrl = appBean.getMiddleThumbImgUrls()[index];
                    cachedBitmap = ImageLoader2.getInstance().loadImage(viewId, iconUrl,
                            appBean.getAppId() * 10 + index, 0,
                            iconCallback, true);
                } else {
                    iconUrl = appBean.getStrImageUrls()[index];
                    cachedBitmap = ImageLoader2.getInstance().loadImage(viewId, iconUrl,
                            appBean.getAppId() * 10 + index, 0,
                            iconCallback, true);
                }
            }
            // A non-null return is a cache hit and is shown at once. On null a default image is
            // shown and the callback fills in the download later.
            if (cachedBitmap != null) {
                Logger.debug(tag, "load in cache!");
                imageView.setBitmapIfIdMatches(appBean.getAppId(), cachedBitmap, viewId);
            } else {
                Logger.debug(tag, "load in network ,set default icon!");
                imageView.setImageResource(2130837751);
            }
        }
    }
}
