/*
 * Shows a row of network pictures inside a horizontal scroll view whose only child is a horizontal
 * LinearLayout built in the attribute constructor. setPictures and refreshPictures pass urls one
 * by one to addPicture, which creates an image view and sizes it from its placeholder's aspect
 * ratio at itemHeight; onImageLoadFinish later resizes it from the loaded bitmap. Each added url
 * is stored in pictureUrls in the same order its view is added. onScrollChanged keeps notAtEnd
 * current, and hasOverflow tells callers whether the row is wider than the view.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXImageView;
import com.tencent.assistant.component.appdetail.HorizonScrollPicViewer.IPicViewerListener;
import com.tencent.assistant.component.txscrollview.ITXImageViewListener;
import com.tencent.assistant.component.txscrollview.TXImageView.TXImageViewType;
import com.tencent.assistant.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class HorizonImageListView extends HorizontalScrollView implements ITXImageViewListener {

    private IPicViewerListener picViewerListener;
    private LinearLayout container;
    private OnClickListener clickListener = null;
    /**
     * Urls of the added pictures, in order; addPicture skips null urls, so none is ever stored
     * here.
     */
    ArrayList pictureUrls;
    IHorizonImageListViewListener listener;
    private Context context;
    /**
     * Height every picture is laid out at; addPicture and onImageLoadFinish scale widths by it, so
     * setItemHeight should be called before pictures are added.
     */
    private int itemHeight = 0;
    private int pictureGap;
    private int pictureSize;
    /**
     * False only while the row is scrolled fully to its right end; onScrollChanged sets it, and it
     * starts true.
     */
    boolean notAtEnd = true;

    public HorizonImageListView(Context context) {
        super(context);
        this.setHorizontalScrollBarEnabled(false);
    }

    public HorizonImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setHorizontalScrollBarEnabled(false);
        this.context = context;
        container = new LinearLayout(context);
        // HorizontalScrollView holds a single child, so every picture goes into this container
        // rather than into the scroll view itself.
        this.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER);
        pictureUrls = new ArrayList();
        clickListener = new ImageClickListener(this);
    }

    /**
     * Drops the old urls and views first, then adds each url with pictureGap as its right margin,
     * except the last, which gets 0 so no gap trails the row. The gap and size are kept for
     * refreshPictures.
     */
    public void setPictures(ArrayList picturesUrl, int pictureGap, int pictureSize) {
        pictureUrls.clear();
        container.removeAllViews();
        this.pictureGap = pictureGap;
        this.pictureSize = pictureSize;
        for (int i = 0; i < picturesUrl.size(); i++) {
            if (i < picturesUrl.size() - 1) {
                addPicture((String) picturesUrl.get(i), pictureGap, pictureSize);
            } else {
                addPicture((String) picturesUrl.get(i), 0, pictureSize);
            }
        }
        container.requestLayout();
    }

    public void addPicture(String url, int rightMargin, int pictureSize) {
        if (url == null) {
            return;
        }
        // The url is stored before the tag is built, so the tag index is 1-based: the first
        // picture gets formatIndex(1).
        pictureUrls.add(url);
        TXImageView img = new TXImageView(this.getContext());
        // The 300 height is only a starting value; the params are overwritten below with
        // itemHeight.
        container.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 300));
        img.setTag(url);
        img.setTag(R.id.tma_st_slot_tag, "05_" + NumberFormatUtils.formatIndex(pictureUrls.size()));
        img.setOnClickListener(clickListener);
        img.setImageListener(this);
        // pictureSize is passed to setImageUrl as its second argument; HorizonScrollPicViewer passes
        // a drawable id here.
        img.setImageUrl(url, pictureSize, TXImageViewType.NETWORK_IMAGE_MIDDLE);
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) img.getLayoutParams();
        params.rightMargin = rightMargin;
        int height = itemHeight;
        Drawable drawable = img.getDrawable();
        if (drawable != null) {
            // Width keeps the placeholder's aspect ratio at itemHeight: a 160x120 drawable with
            // itemHeight 300 gives 160/120 x 300 = 400.
            params.width = (int) (1.0f * drawable.getMinimumWidth() / (drawable.getMinimumHeight() * 1.0f) * height * 1.0f);
        } else {
            params.width = 0;
        }
        params.height = height;
        img.invalidate();
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public void setListener(IHorizonImageListViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onImageLoadFinish(TXImageView view, Bitmap bitmap) {
        // Null or recycled bitmaps are skipped, leaving the placeholder size in place.
        if (bitmap != null && !bitmap.isRecycled()) {
            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
            int height = itemHeight;
            // Refits the view to the real picture: a 480x800 bitmap at itemHeight 300 gets width
            // 480/800 x 300 = 180.
            params.width = (int) (1.0f * bitmap.getWidth() / bitmap.getHeight() * height * 1.0f);
            params.height = height;
            view.invalidate();

            // The container is laid out again so the scroll range follows the new width.
            if (null != container) {
                container.requestLayout();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    public void setPicViewerListener(IPicViewerListener picViewerListener) {
        this.picViewerListener = picViewerListener;
    }

    public boolean isNotAtEnd() {
        return notAtEnd;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        View viewLast = this.getChildAt(this.getChildCount() - 1);

        // The last child is the container, so gap is how far its right edge lies past the visible
        // right edge; 0 means the row is scrolled to its end.
        int gap = viewLast.getRight() - (getWidth() + this.getScrollX());
        if (gap == 0) {
            notAtEnd = false;
        } else {
            notAtEnd = true;
            super.onScrollChanged(l, t, oldl, oldt);
        }

    }

    /**
     * True when the container is wider than this view, so the row can scroll; false with no child,
     * and false before layout because both widths are then 0.
     */
    public boolean hasOverflow() {
        boolean ret = false;
        View view = getChildAt(0);
        if (view != null) {
            int width = view.getWidth();
            if (getWidth() < width) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Adds views for the stored urls with the last gap and size. The urls are copied first because
     * pictureUrls is cleared and addPicture appends each url back to it.
     */
    public void refreshPictures() {
        List tempUrl = new ArrayList();
        tempUrl.addAll(pictureUrls);

        pictureUrls.clear();
        for (int i = 0; i < tempUrl.size(); i++) {
            if (i < tempUrl.size() - 1) {
                addPicture((String) tempUrl.get(i), pictureGap, pictureSize);
            } else {
                addPicture((String) tempUrl.get(i), 0, pictureSize);
            }
        }
        container.requestLayout();
    }

    /**
     * Removes the views only; pictureUrls is kept, so refreshPictures can add them again.
     */
    public void clearPictures() {
        container.removeAllViews();
    }
}
