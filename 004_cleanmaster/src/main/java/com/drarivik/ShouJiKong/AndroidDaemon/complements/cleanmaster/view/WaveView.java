/*
 * Draws up to three concentric stroked circles at the centre of a square view, each growing from
 * mRadius toward mRadius + mScaledRadius while fading out. While animating, each onDraw advances
 * counter by 10 and schedules the next draw 40 ms later, so drawing drives itself. When not
 * animating, counter is pinned to 360 and one still frame is drawn.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 动画波纹
 * 
 */
public class WaveView extends View {

    /**
     * 默认描边宽度
     */
    private static final int DEFAULT_STROKE_WIDTH = 5;

    /**
     * 动画刷新率（时间间隔）
     */
    private static final int ANIMATION_RESOLUTION = 40;

    /**
     * 波纹最大视觉效果alpha值
     */
    private int mMaxAlpha = 100;

    /**
     * 是否正在播放动画
     */
    private boolean mAnimating = false;

    /**
     * 变换的计数
     */
    private int counter = 360;

    /**
     * 波纹的画笔
     */
    private Paint mPaint = new Paint();

    /**
     * 波纹的颜色
     */
    private int mColor;

    /**
     * 波纹的个数
     */
    private int mWaveCount;

    /**
     * 波原型的半径
     */
    private int mRadius;

    /**
     * 波放大时候的半径
     */
    private int mScaledRadius;

    private float[] mWavePattern;

    private long mLastDrawTime;

    /**
     * mColor is still 0 here, so the paint color stays 0 until setWaveColor is called.
     */
    public WaveView(Context context, int storkeWidth) {
        super(context);

        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(storkeWidth);
    }

    public void setWaveColor(int color) {
        mColor = color;
        mPaint.setColor(mColor);
    }

    public void setMaxAlpha(int alpha) {
        mMaxAlpha = alpha;
        // onDraw sets the alpha again on every frame, scaled down from mMaxAlpha as each ring
        // grows.
        mPaint.setAlpha(mMaxAlpha);
    }

    public void setWaveRadius(int radius) {
        mRadius = radius;
    }

    public void setWaveScaledRadius(int radius) {
        mScaledRadius = radius;
    }

    public boolean isAnimating() {
        return mAnimating;
    }

    public void startAnimating() {
        mAnimating = true;
        // onDraw asks for the next frame, every ANIMATION_RESOLUTION ms, while animating.
        postInvalidate();
    }

    public void stopAnimating() {
        mAnimating = false;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Square size is the smaller of the given size and the fully grown ring's diameter, e.g.
        // 300×200 with radii 50 + 60 → min(200, 220) = 200.
        int min = Math.min(width, height);
        // size不能超过波纹放大后的大小
        int waveMaxSize = (mRadius + mScaledRadius) * 2;
        int maxSize = Math.min(min, waveMaxSize);
        setMeasuredDimension(maxSize, maxSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        int maxAlpha = mMaxAlpha;
        int maxDegree = 1080;

        // Cycles 0, 10, …, 1090, then back to 0.
        counter = (counter > maxDegree) ? 0 : counter + 10;
        if (!mAnimating) {
            counter = 360;
        }

        // The phase counter·π/1080 wraps every π/2, so sine runs 0 → 1 over 540 counts and then
        // jumps back, and the ring restarts small and opaque. At the still value 360, sin(π/3) ≈
        // 0.866 gives alpha 13 with mMaxAlpha 100.
        float velocity = (float) Math.sin((counter * Math.PI / maxDegree) % (Math.PI / 2));
        float alpha = maxAlpha - maxAlpha * velocity;
        mPaint.setAlpha((int) alpha);
        canvas.drawCircle(0, 0, mRadius + mScaledRadius * velocity, mPaint);

        // The second ring starts once counter reaches 135 and lags by 135 counts. The third starts
        // at 270 with a 270 lag, so after a reset only one ring shows for a while.
        if (counter >= maxDegree / 8) {
            velocity = (float) Math.sin(((counter - 135) * Math.PI / maxDegree) % (Math.PI / 2));
            alpha = maxAlpha - maxAlpha * velocity;
            mPaint.setAlpha((int) alpha);
            canvas.drawCircle(0, 0, mRadius + mScaledRadius * velocity, mPaint);
        }

        if (counter >= maxDegree / 4) {
            velocity = (float) Math.sin(((counter - 270) * Math.PI / maxDegree) % (Math.PI / 2));
            alpha = maxAlpha - maxAlpha * velocity;
            mPaint.setAlpha((int) alpha);
            canvas.drawCircle(0, 0, mRadius + mScaledRadius * velocity, mPaint);
        }

        canvas.restore();
        // With mAnimating false, nothing is scheduled, so the frame from stopAnimating's
        // postInvalidate is the last one.
        if (mAnimating) {
            postInvalidateDelayed(ANIMATION_RESOLUTION);
        }
    }
}
