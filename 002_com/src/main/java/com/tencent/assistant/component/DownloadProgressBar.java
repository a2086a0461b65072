/*
 * Download progress bar: downloading and queued tasks show as primary progress, and other states
 * show as secondary progress. While downloading, it also draws a sliding bitmap over the filled
 * part. Each onDraw in the downloading state schedules message 1 on a handler built around this
 * view, 50 ms later; attaching restarts that message and detaching cancels it. The two bitmaps are
 * static and shared by every instance; they are decoded on demand and recycled on detach only when
 * the download manager has no active tasks.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.manager.DownloadManager2;

public class DownloadProgressBar extends ProgressBar {

    public enum ProgressDownloadType {
        DEFAULT, QUEUING, DOWNLOADING
    }
    /**
     * If either bitmap is null or recycled, loadBitmaps decodes it again before drawing.
     */
    private static Bitmap progressBitmap, coverBitmap;
    /**
     * Horizontal position of the sliding bitmap, moved 3 px per drawAnimation call.
     */
    private int offset = 0;
    private boolean downloading = false;

    private Handler refreshHandler = new UpdateEventListener(this);

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.drawable.appdownload_progressbar_bg);
        loadBitmaps();
        setProgressDrawableRes(R.drawable.progress_bar_download);
    }

    public void setDownloadProgress(int progress, ProgressDownloadType type) {
        // QUEUING counts as active for the progress value but leaves downloading false, so a
        // queued task shows a plain filled bar with no animation. A non-active type moves the
        // value into secondary progress and sets the primary progress to 0.
        downloading = (type == ProgressDownloadType.DOWNLOADING);
        if (isActiveType(type)) {
            setProgress(progress);
            setSecondaryProgress(0);
        } else {
            setSecondaryProgress(progress);
            setProgress(0);
        }

        // A direct redraw is requested only when no message 1 is pending.
        if (!refreshHandler.hasMessages(1))
            invalidate();
    }

    private boolean isActiveType(ProgressDownloadType downloadType) {
        return (downloadType == ProgressDownloadType.DOWNLOADING || downloadType == ProgressDownloadType.QUEUING);
    }

    private void setProgressDrawableRes(int drawableResId) {
        // Copies the old drawable's bounds onto the new one, so the new drawable covers the same
        // area before the next layout.
        Rect bounds = getProgressDrawable().getBounds();
        setProgressDrawable(getContext().getResources().getDrawable(drawableResId));
        getProgressDrawable().setBounds(bounds);
    }

    // 画动画
    private void drawAnimation(Canvas canvas) {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        int bitmapW = progressBitmap.getWidth();
        int bitmapH = progressBitmap.getHeight();

        // On a 200 px wide view, the offset runs 3, 6, and so on; once it passes 200 it restarts
        // at minus the bitmap width, so the bitmap slides in again from the left.
        offset += 3;
        if (offset > this.getWidth()) {
            offset = -bitmapW;
        }
        double percent = getProgress() / 100.0;
        int width = (int) (percent * getWidth());
        // Progress 40 on a 200 px view gives width 80 and a clip from x 2 to 80. Progress 0 gives
        // width 0, and the clip keeps a 5 px right edge.
        int clipRight = width > 5 ? width : 5; // 下载进度为空的话，让它为5
        Rect rect = new Rect(2, 0, clipRight, getHeight());
        canvas.clipRect(rect);
        canvas.drawBitmap(progressBitmap, offset, 0, paint);
        canvas.drawBitmap(coverBitmap, 0, -1.5f, paint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 这里只绘制“下载中”状态下的动画，其他状态下默认由progress来绘制
        if (downloading == false)
            return;

        loadBitmaps();
        if (progressBitmap != null && !progressBitmap.isRecycled() && coverBitmap != null
                && !coverBitmap.isRecycled()) {
            drawAnimation(canvas);
        }
        // Removing any pending message before sending keeps only one refresh message queued at a
        // time.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 50);
    }

    @Override
    protected void onAttachedToWindow() {
        // Detaching removed the pending message, so a view that is attached again while
        // downloading restarts the loop at once.
        if (downloading) {
            refreshHandler.removeMessages(1);
            refreshHandler.sendEmptyMessageDelayed(1, 0);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        refreshHandler.removeMessages(1);

        // 仅当所有请求都退出的时候才recycle掉
        if (DownloadManager2.getInstance().getActiveTaskCount() == 0) {
            // Recycling these static bitmaps affects every instance; other instances decode them
            // again through loadBitmaps in onDraw.
            if (progressBitmap != null) {
                progressBitmap.recycle();
                progressBitmap = null;
            }

            if (coverBitmap != null) {
                coverBitmap.recycle();
                coverBitmap = null;
            }
        }

        super.onDetachedFromWindow();
    }

    private void loadBitmaps() {
        if (progressBitmap == null || progressBitmap.isRecycled()) {
            progressBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading);
        }

        if (coverBitmap == null || coverBitmap.isRecycled()) {
            coverBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.loading_cover);
        }

    }

}
