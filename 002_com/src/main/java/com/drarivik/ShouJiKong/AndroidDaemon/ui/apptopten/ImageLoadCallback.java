/*
 * Callback for loading one topic row's icon. It keeps the target icon view, the topic and the row
 * position, and hands a loaded bitmap to the view through its id-matching setter. It also exposes
 * the view as the request tag.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.ui.apptopten;

import com.drarivik.ShouJiKong.AndroidDaemon.logic.basic.ImageCallback;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.bean.TopicBean;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.util.CachedBitmap;
import com.drarivik.ShouJiKong.AndroidDaemon.ui.basic.AppIconImageViewNew;

/**
 * 图片的加载回调
 */
public final class ImageLoadCallback implements ImageCallback {


    private AppIconImageViewNew imageView;

    private int position = -1;

    private TopicBean topic;
    final TopicItem item;

    public ImageLoadCallback(final TopicItem item,
            final AppIconImageViewNew iconImageView, final TopicBean bean,
            final int position) {

        this.item = item;

        this.position = -1;
        this.imageView = iconImageView;
        this.topic = bean;
        this.position = position;

    }

    @Override
    public final void imageLoaded(final CachedBitmap cachedBitmap) {

        // A null bitmap leaves the view as it is. Otherwise the topic rank and row position go to
        // the setter, so the view can compare them with what it currently shows.
        if (cachedBitmap != null) { // 缓存的图标可用

            imageView.setBitmapIfIdMatches(
                    topic.rank, cachedBitmap, position);

        }
    }

    @Override
    public final Object getTag() {
        // The icon view itself is the tag that identifies this request.
        return imageView;
    }

    @Override
    public final boolean isDiscardPreImageRequest() {
        // True while the view's image id still equals this topic's rank.
        return topic.rank == imageView.getImageId();
    }
}
