/*
 * Shows a picture chosen by URL and source type, taking it from ThumbnailCache when the cache
 * already holds it and otherwise showing a default resource until the cache calls back.
 * setImageUrl and the attribute constructor both end in loadFromCache, which asks the cache and
 * registers this view as its callback. onThumbnailLoaded hands each usable result to handler, and
 * onThumbnailFailed only clears loaded. The fields url, type and loaded together decide whether a
 * later setImageUrl call must load again. Bitmaps and resources set through this class go through
 * the rounding overrides, so roundMode 1 applies to defaults and cached pictures alike.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.invalidater.IViewInvalidater;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.thumbnailCache.ThumbnailCache;
import com.tencent.assistant.thumbnailCache.ThumbnailCallback;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;
import com.tencent.assistant.utils.BitmapUtil;

import java.lang.ref.WeakReference;

public class TXImageView extends ImageView implements ThumbnailCallback {

    /** Where a picture comes from; the attribute value is the position in this list. */
    public enum TXImageViewType {
        NETWORK_IMAGE_ICON, NETWORK_IMAGE_MIDDLE, LOCAL_IMAGE, LOCAL_LARGER_IMAGE_THUMBNAIL, LOCAL_VIDEO_THUMBNAIL,
        LOCAL_AUDIO_COVER, INSTALL_APK_ICON, UNKNOWN_IMAGE_TYPE, UNINSTALL_APK_ICON;

        public static TXImageViewType fromInt(int value) {
            // Out-of-range values, negative ones included, fall back to UNKNOWN_IMAGE_TYPE, which
            // setImageUrl treats as show-the-default-only.
            return value >= 0 && value < values().length ? values()[value] : UNKNOWN_IMAGE_TYPE;
        }

        /** The kind of picture asked of the ThumbnailCache (1 icon, 2 middle, ...). */
        public int getThumbnailType() {
            // Tied to declaration order: LOCAL_IMAGE, the third constant, maps to 3, so reordering
            // or inserting constants changes what the cache is asked for.
            return ordinal() + 1;
        }
    }
    protected String url = null;
    protected TXImageViewType type = TXImageViewType.NETWORK_IMAGE_ICON;
    /**
     * 1 makes setImageBitmap and setImageResource round the picture; any other value shows it
     * unchanged.
     */
    protected int roundMode = 0;
    private Handler handler = null;
    /**
     * True only once a picture from the cache is on screen; while it is false, setImageUrl loads
     * again even for an unchanged URL and type.
     */
    boolean loaded = false;
    Bitmap bitmap;
    /**
     * Held weakly, so the view does not keep its listener reachable; once the listener is
     * collected, notifyListener does nothing.
     */
    private WeakReference listenerRef = null;

    IViewInvalidater invalidater;
    ViewInvalidateMessageHandler invalidateHandler = new InvalidateHandler(this);

    public void setImageUrl(String newUrl, int defaultResId, TXImageViewType newType) {
        // An empty or null URL forgets the current one, so the next non-empty URL always loads.
        if (TextUtils.isEmpty(newUrl)) {
            this.loaded = false;
            this.url = null;
            if (defaultResId >= 0) {
                setImageResourceSafe(defaultResId);
            } else {
                setImageBitmap(null);
            }
        } else if (this.url == null || !newUrl.equals(this.url) || this.type != newType || !this.loaded) {
            this.loaded = false;
            this.url = newUrl;
            this.type = newType;
            // Unknown types get only the default and never reach the cache.
            if (this.type == TXImageViewType.UNKNOWN_IMAGE_TYPE) {
                if (defaultResId >= 0) {
                    setImageResourceSafe(defaultResId);
                } else {
                    setImageBitmap(null);
                }
            } else {
                // The default goes up first. A cache hit in loadFromCache replaces it at once;
                // otherwise it stays until onThumbnailLoaded delivers the bitmap.
                if (defaultResId >= 0) {
                    setImageResourceSafe(defaultResId);
                } else {
                    setImageBitmap(null);
                }
                loadFromCache();
            }
        }
    }

    public void setDrawableImage(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Clearing url makes the next setImageUrl load even the URL shown before.
        this.url = null;
    }

    public TXImageView(Context context) {
        super(context);
        initHandler();
    }

    public TXImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initHandler();
        TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.TXImageView);
        if (styledAttributes != null) {
            // Attribute 1 is the type position, defaulting to 6, which fromInt turns into
            // INSTALL_APK_ICON; attribute 0 is the URL and attribute 2 the round mode.
            this.type = TXImageViewType.fromInt(styledAttributes.getInt(1, 6));
            this.url = styledAttributes.getString(0);
            this.roundMode = styledAttributes.getInt(2, 0);
            styledAttributes.recycle();
        }
        // Unlike setImageUrl, no default is shown first and the type is not checked against
        // UNKNOWN_IMAGE_TYPE before the lookup.
        if (this.url != null) {
            loadFromCache();
        }
    }

    protected void loadFromCache() {
        // Passing this registers the view as the callback for a picture the cache cannot return at
        // once.
        Bitmap bitmapFromCache = ThumbnailCache.getInstance().getThumbnail(this.url, this.type.getThumbnailType(), this);
        // A recycled bitmap cannot be drawn, so it counts as a miss and loaded stays false.
        if (bitmapFromCache != null && !bitmapFromCache.isRecycled()) {
            setImageBitmap(bitmapFromCache);
            this.loaded = true;
            notifyListener(bitmapFromCache);
        }
    }

    private void initHandler() {
        this.handler = new ImageHandler(this);
    }

    @Override // com.tencent.assistant.thumbnailCache.ThumbnailCallback
    public void onThumbnailLoaded(ThumbnailRequest thumbnailRequest) {
        // A null request, a missing bitmap or a recycled one is dropped without touching loaded.
        if (thumbnailRequest != null && thumbnailRequest.bitmap != null && !thumbnailRequest.bitmap.isRecycled()) {
            // The view itself is not touched here; the request goes to handler as message 0.
            this.handler.obtainMessage(0, thumbnailRequest).sendToTarget();
        }
    }

    @Override // com.tencent.assistant.thumbnailCache.ThumbnailCallback
    public void onThumbnailFailed(ThumbnailRequest thumbnailRequest) {
        // The current image, usually the default, stays in place; the cleared flag lets the next
        // setImageUrl with the same URL try again.
        this.loaded = false;
    }

    public void setImageListener(ITXImageViewListener listener) {
        // A null listener is ignored, so the previous one, if any, stays registered.
        if (listener != null) {
            this.listenerRef = new WeakReference(listener);
        }
    }

    private void notifyListener(Bitmap loadedBitmap) {
        ITXImageViewListener listener;
        if (loadedBitmap != null && this.listenerRef != null && (listener = (ITXImageViewListener) this.listenerRef.get()) != null) {
            listener.onImageLoadFinish(this, loadedBitmap);
        }
    }

    public void setInvalidater(IViewInvalidater iViewInvalidater) {
        this.invalidater = iViewInvalidater;
    }

    @Override // android.widget.ImageView
    public void setImageBitmap(Bitmap newBitmap) {
        Bitmap roundBitmap;
        // A null or recycled bitmap, or any mode other than 1, is passed on as it is; if rounding
        // returns null the original bitmap is shown.
        if (this.roundMode != 1 || newBitmap == null || newBitmap.isRecycled()) {
            roundBitmap = null;
        } else {
            roundBitmap = BitmapUtil.createRoundBitmap(newBitmap, newBitmap.getWidth(), newBitmap.getHeight());
        }
        super.setImageBitmap(roundBitmap != null ? roundBitmap : newBitmap);
    }

    @Override // android.widget.ImageView
    public void setImageResource(int resId) {
        if (this.roundMode == 1) {
            // The decoded copy is recycled right after rounding; when decoding or rounding yields
            // null the plain resource is set instead.
            Bitmap decodedBitmap = BitmapFactory.decodeResource(getResources(), resId);
            Bitmap roundBitmap = decodedBitmap != null
                    ? BitmapUtil.createRoundBitmap(decodedBitmap, decodedBitmap.getWidth(), decodedBitmap.getHeight())
                    : null;
            if (decodedBitmap != null) {
                decodedBitmap.recycle();
            }
            if (roundBitmap != null) {
                super.setImageBitmap(roundBitmap);
            } else {
                super.setImageResource(resId);
            }
        } else {
            super.setImageResource(resId);
        }
    }

    private void setImageResourceSafe(int resId) {
        try {
            setImageResource(resId);
        } catch (Throwable error) {
            setImageBitmap(null);
            ActivityStateManager.getInstance().releaseMemory();
        }
    }

    public void setImage(String url, int defaultResId, TXImageViewType type) {
        setImageUrl(url, defaultResId, type);
    }
}
