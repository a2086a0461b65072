/*
 * Shows one picture with a progress bar and a percentage text while it loads. loadPic and
 * loadPicWithFallback record the target url and ask ThumbnailCache for it. A cached bitmap shows
 * at once; otherwise the url joins pendingUrls, a fallback or default image fills in, and the
 * cache's callbacks are posted through uiHandler to showCachedBitmap or showLoadFailed. After
 * startFrames sets deferUpdates, those callbacks only store their result in pendingCacheItem or
 * pendingComplete. The progress bar calls updateProgress, which makes the percentage creep upward
 * at random.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.activity.pictureprocessor.DrawCallbackProgressBar;
import com.tencent.assistant.activity.pictureprocessor.PicProgressListener;
import com.tencent.assistant.manager.ActivityStateManager;
import com.tencent.assistant.thumbnailCache.ThumbnailCache;
import com.tencent.assistant.thumbnailCache.ThumbnailCallback;
import com.tencent.assistant.thumbnailCache.ThumbnailRequest;

import java.util.ArrayList;

/**
 * 
 * 图片view,显示图片的同事监听其他属性,比如加载进度,动画状态等
 * 
 */
public class PicView extends LinearLayout implements PicProgressListener, ThumbnailCallback{

    public interface OnPicViewListener {
    }

    private Context context = null;

    private LayoutInflater inflater = null;

    /**
     * image
     */
    private AnimationImageView picImage;
    /**
     * 进度条
     */
    DrawCallbackProgressBar progressBar;
    /**
     * 进度条上的文字
     */
    TextView progressText;
    /**
     * Both are percentages: progress starts at 50, and updateProgress stops growing it once a step
     * would reach progressMax + 10.
     */
    private float progressMax = 90;
    private float progress = 50;

    private Bitmap bitmap;
    private String picUrl;
    private String fallbackUrl;
    private boolean loaded;

    private ArrayList pendingUrls = new ArrayList();
    Handler uiHandler = null;

    PicView.OnPicViewListener listener;
    ThumbnailRequest pendingCacheItem = null;
    boolean pendingComplete = false;
    /**
     * Set by startFrames; while true, cache callbacks are parked in pendingCacheItem and
     * pendingComplete instead of being posted to uiHandler.
     */
    boolean deferUpdates = false;

    public PicView(Context context) {
        super(context);
        this.context = context;
        setup();
    }
    
    public PicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setup();
    }

    private void setup() {
        inflater = LayoutInflater.from(getContext());
        initViews();
        initHandler();
    }

    private void initHandler() {
        // The no-argument Handler binds to the looper of the thread that constructs the view, so
        // callbacks from other threads touch the views on that thread. Message 0 shows a loaded
        // bitmap; message 1 shows the failure image.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        PicView.this.showCachedBitmap((ThumbnailRequest) msg.obj);
                        break;
                    case 1:
                        PicView.this.showLoadFailed();
                        break;
                    default:
                }
            }
        };
    }

    final void showCachedBitmap(ThumbnailRequest bitmapItem) {
        // A result for any url other than the current picUrl is dropped, so a late result from an
        // earlier load can't replace a newer picture. A null or recycled bitmap is stored but not
        // shown.
        if (bitmapItem != null && bitmapItem.getUrl().equals(picUrl)) {
            Bitmap cachedBitmap = bitmapItem.bitmap;
            bitmap = cachedBitmap;
            if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
                loaded = true;
                picImage.setVisibility(View.VISIBLE);
                picImage.setImageBitmap(cachedBitmap);
                progressBar.setVisibility(View.GONE);
                progressText.setVisibility(View.GONE);
            }
        }
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.show_pic_view_item, this);
        picImage = (AnimationImageView) view.findViewById(R.id.img);
        picImage.setScrollbarDrawable(getResources().getDrawable(R.drawable.wb_scrollbar));
        picImage.setWideScrollbarDrawable(getResources().getDrawable(R.drawable.wb_scrollbar_wide));
        progressBar = (DrawCallbackProgressBar) view.findViewById(R.id.img_progress);
        progressBar.setProgressListener(this);
        progressText = (TextView) view.findViewById(R.id.txt_progress);
        picImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the image is off-center horizontally, a click recenters it and also scrolls
                // down by 40% of the view height. For example, width 1080, content width 800 and
                // scrollX 0 scroll 140 across and 0.4 × height down.
                if ((picImage.getWidth() - picImage.getContentWidth()) / 2 != picImage.getScrollX()) {
                    picImage.scrollBy(((picImage.getWidth() - picImage.getContentWidth())) / 2 - picImage.getScrollX(),
                            (int) (picImage.getHeight() * 0.4));
                }
            }
        });
        picImage.setAnimationListener(animationListener);
        progressText.setText(getResources().getString(R.string.is_connecting));
    }
    
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

    public void onDetached() {

    }

    public void loadPic(String url, PicView.OnPicViewListener listener) {
        // A null listener keeps the previous one, and a null url does nothing, leaving the current
        // picture and picUrl as they are.
        if (listener != null) {
            this.listener = listener;
        }
        if (url != null) {
            this.picUrl = url;
            loadBitmap(url, null, 2);
        }
    }

    public void loadPicWithFallback(String orUrl, String fbUrl, PicView.OnPicViewListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
        if (orUrl != null) {
            // fbUrl is only a placeholder while orUrl loads; cache callbacks are accepted only for
            // orUrl.
            picUrl = orUrl;
            fallbackUrl = fbUrl;
            loadBitmap(orUrl, fbUrl, 2);
        }
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void onLoadStart() {

    }

    public void restart() {
        onLoadStart();

    }

    private void loadBitmap(String primaryUrl, String fallbackUrl, int scaleType) {
        // This view is passed as the cache callback, so a miss here may be answered later through
        // onThumbnailLoaded or onBitmapUpdated.
        bitmap = ThumbnailCache.getInstance().getThumbnail(primaryUrl, scaleType, this);
        if (bitmap != null) {
            loaded = true;
            picImage.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        } else {
            // Recording the url is what lets those later callbacks pass their pendingUrls check.
            pendingUrls.add(primaryUrl);
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            if (fallbackUrl != null) {
                // The fallback is requested with no callback, so it shows only if it is already
                // cached; in that case, return skips the default image.
                Bitmap fallbackBitmap = ThumbnailCache.getInstance().getThumbnail(fallbackUrl, scaleType, null);
                if (fallbackBitmap != null) {
                    picImage.setImageBitmap(fallbackBitmap);
                    return;
                }
            }
            // Decoding can throw OutOfMemoryError. It is caught as Throwable and reported as low
            // memory, leaving the previous image in place.
            try {
                picImage.setImageBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.pic_defaule));
            } catch (Throwable e) {
                ActivityStateManager.getInstance().onLowMemory();
            }
        }
    }

    public void showLoadFailed() {
        // The error bitmap is sized from the image's content size; createErrorBitmap returns null
        // when that size isn't positive or creation fails.
        picImage.setImageBitmap(createErrorBitmap(picImage.getContentWidth(), picImage.getContentHeight(), R.drawable.appdetail_picbreak));
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
    }

    @Override
    public void updateProgress() {
        if (progress < 0 || progressMax < 0) {
            return;
        }

        // Each call adds a random step below 0.57, but only while the sum stays under progressMax
        // + 10 and progress is under 100. For example, at 99.8 a step of 0.3 would give 100.1 and
        // is skipped. The cap of 99.99 keeps the text below 100%.
        float randProgress = (float) (Math.random() * 0.57);
        // 随机数
        if (progress + randProgress < progressMax + 10 && progress < 100) {
            progress = progress + randProgress;
        }

        if (progress >= 99.99F) {
            progress = 99.99F;
        }

        progressText.setText(String.format("%.2f", progress) + "%");

    }

    public void startFrames(int[] resIds) {
        deferUpdates = true;
        picImage.startFrames(resIds);
    }

    public void setFrames(int[] resIds) {
        picImage.setFrames(resIds);
    }

    public boolean setPicAnimationListener(Animation.AnimationListener listener) {
        if (picImage != null) {
          return  picImage.playAnimation(listener);
        }
        return  false;
    }

    @Override
    public void onThumbnailLoaded(ThumbnailRequest bitmapItem) {
        // Only urls this view asked for are handled; the item goes to uiHandler as message 0 or,
        // while deferUpdates is set, waits in pendingCacheItem.
        if (pendingUrls.contains(bitmapItem.getUrl())) {

            if (deferUpdates) {
                pendingCacheItem = bitmapItem;
            } else {
                uiHandler.obtainMessage(0, bitmapItem).sendToTarget();
            }
        }
    }

    @Override
    public void onBitmapUpdated(ThumbnailRequest bitmapItem) {
        // This callback is treated as a failure: it posts message 1 to show the error image, or
        // sets pendingComplete while deferUpdates is set.
        if (pendingUrls.contains(bitmapItem.getUrl())) {
            if (deferUpdates) {
                pendingComplete = true;
            } else {
                uiHandler.sendEmptyMessageDelayed(1, 0);
            }
        }
    }

    private Bitmap createErrorBitmap(int width, int height, int errorResId) {
        // The result is as wide as the view and as tall as the error icon scaled to that width,
        // using integer division, plus 100 px for text. For example, width 600 and a 200×150 icon
        // give 3 × 150 + 100 = 550.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        Bitmap error = null;
        int eWidth = 0;
        int eHeight = 0;
        int bHeight = height;
        try {
            error = BitmapFactory.decodeResource(getContext().getResources(), errorResId);
            if (error == null) {
                return null;
            }
            eWidth = error.getWidth();
            eHeight = error.getHeight();
            bHeight = width / eWidth * eHeight + 100;
            bitmap = Bitmap.createBitmap(width, bHeight, Bitmap.Config.ARGB_8888);
        } catch (Throwable e) {
            ActivityStateManager.getInstance().onLowMemory();
        }

        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The icon is drawn unscaled, centered across and within the top bHeight - 100 px;
            // with the numbers above, it lands at (200, 150).
            canvas.drawBitmap(error, (width - eWidth) / 2, (bHeight - eHeight - 100) / 2, paint);

            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(35);
            textPaint.setColor(0xFFFFFFFF);
            String errorStr = getResources().getString(R.string.load_picture_failed);

            Rect bound = new Rect();
            textPaint.getTextBounds(errorStr, 0, errorStr.length(), bound);
            int bh = bound.bottom - bound.top;
            // The text is centered at width / 2, with its baseline at (eHeight + bHeight + 100) /
            // 2 minus half the text height, which is 400 - bh / 2 in the example, below the icon.
            canvas.drawText(errorStr, width / 2, (eHeight + bHeight + 100) / 2 - bh / 2, textPaint);
            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();// 恢复
        }
        return bitmap;
    }

}
