/*
 * Draws an animated score gauge with three parts: a circle bitmap revealed as a clockwise sector
 * (or a stroked arc on two listed device models) in proportion to a score out of 100, a two-digit
 * number cut from vertical digit strips (or a separate image for 100), and three expanding, fading
 * white rings. init loads the bitmaps and derives every layout size from the screen width, using a
 * drawing area two thirds as tall as it is wide. start and setScoreWithAnim attach a
 * ScoreAnimation to the view. While it runs, onDraw reads the angle and digit offsets from it;
 * once it ends, those values are computed from tarScore. The view is its own animation listener:
 * it forwards start and end to an optional ScoreViewAnimListener and carries the target over as
 * the next starting score.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.LinearInterpolator;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.HardwareAccCheck;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.comm.ImageUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

/**
 * Registered as the listener of every ScoreAnimation it creates, so the score bookkeeping in
 * onAnimationEnd runs whenever one finishes.
 */
public class ScoreView extends View implements AnimationListener {
    /**
     * Used only in the first ring's phase in drawWaves; the other two rings use Math.PI.
     */
    private static final float PI = 3.14f;

    /**
     * Build.MODEL values, compared case-insensitively, that route the ring drawing to
     * drawScoreCircleForMeiZu.
     */
    private static final String MEIZU_MX = "M030";
    private static final String MEIZU_MX2 = "M040";
    private ResUtil mResUtil;

    // the main keyImage
    private Bitmap mBmpCircle = null;
    private Bitmap mBmpHundred = null;
    /**
     * Vertical strip of ten equally tall rows, read for the tens digit; row n starts at n *
     * numUnitHeight.
     */
    private Bitmap mBmpNumbers = null;
    /**
     * Read for the units digit with the same numUnitHeight-tall window as the tens strip.
     */
    private Bitmap mBmpNumbersRepeat = null;
    private Bitmap mBmpProgress = null;

    /**
     * Full-size source rectangles, set once in init from each bitmap's dimensions.
     */
    private Rect mRcCircle = new Rect();
    private Rect mRcHundred = new Rect();
    private Rect mRcNumbers = new Rect();
    private Rect mRcNumbersRepeat = new Rect();
    private Rect mRcProgress = new Rect();

    /**
     * Scratch rectangles reused on every frame, so drawing allocates no new objects.
     */
    private RectF mRcTmpF = new RectF();
    private Rect mRcDraw = new Rect();
    private Rect mRcSNum = new Rect();
    private Rect mRcGNum = new Rect();
    /**
     * Origin-based area, screen width by two thirds of it, that every element is centered in; the
     * measured view size is not used.
     */
    private Rect mRcBg = new Rect();
    private RectF mRcBgF = new RectF();

    // for progress draw
    private int prgCounter;
    // for waves draw
    private int counter;

    // control the drawing size info
    private int mWaveWidth;
    /**
     * Extra radius a ring gains at full expansion, so ring radii run from mWaveWidth to mWaveWidth
     * + mWaveMaxWidth.
     */
    private int mWaveMaxWidth;
    private int mWaveStokenWidth;
    /**
     * Center of mRcBg: width / 2, and width / 3 - 1, which is half of the two-thirds height less
     * one pixel.
     */
    private int mCenterX;
    private int mCenterY;

    /**
     * One tenth of the digit strip's height; every digit offset is a multiple of it.
     */
    private int numUnitHeight;
    private int numUnitWidth;

    private Paint mPaint = new Paint();
    private Path mPath = new Path();

    private int mScreenWidth;

    // control the Animating and score value
    private int preScore = 100;
    /**
     * Both start at 100, so a first start() animates from 100 down to 10. An animation runs from
     * preScore, and preScore takes tarScore when it ends.
     */
    private int tarScore = 100;
    /**
     * Set when setScoreWithAnim interrupts a running animation; makes drawProgress close the gap
     * to the right edge instead of growing by one pixel.
     */
    private boolean isSetScore;
    /**
     * While true, drawWaves holds counter at 360 on every frame; onAnimationStart clears it.
     */
    private boolean isReadyStop;
    /**
     * Makes onAnimationEnd report 100 as the previous score; cleared at every animation end.
     */
    private boolean isAutoStart;
    private boolean isManualClean;

    private ScoreViewAnimListener mAnimListener;
    /**
     * Queried for in-flight values only while the view's attached animation has not ended.
     */
    private ScoreAnimation mScoreAnim = null;

    private boolean isMeiZuModel;

    public ScoreView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Receives start and end of every animation; onAnimEnd gets the score the animation began from
     * and the target.
     */
    public interface ScoreViewAnimListener {
        void onAnimStart();

        void onAnimEnd(int preScore, int tarScore);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Freezes the rings at a fixed phase until the next animation starts.
     */
    protected void setReadyStop() {
        isReadyStop = true;
    }

    public void setAnimListener(ScoreViewAnimListener listener) {
        mAnimListener = listener;
    }

    public void setManualClean(boolean flag) {
        isManualClean = flag;
    }

    /**
     * Must run before any measure or draw, since those read the bitmaps, rectangles and sizes set
     * here; each cast assumes the named drawable is a BitmapDrawable.
     */
    private void init(Context context) {
        // Starts the rings at the same phase setReadyStop freezes them at.
        counter = 360;
        isManualClean = false;

        mResUtil = ResUtil.getInstance(context);
        mWaveStokenWidth = mResUtil.getDimen("clearmaster_circle_width");
        mWaveMaxWidth = mResUtil.getDimen("clearmaster_circle_radius");

        // get keyImage
        mBmpCircle = ImageUtil
                .copyBitmap(((BitmapDrawable) BitmapUtil.getDrawable(context,
                        "clearmaster_circle.png")).getBitmap());
        mBmpHundred = ImageUtil.copyBitmap(((BitmapDrawable) BitmapUtil
                .getDrawable(context, "clearmaster_hundred.png")).getBitmap());
        mBmpNumbers = ImageUtil.copyBitmap(((BitmapDrawable) BitmapUtil
                .getDrawable(context, "clearmaster_numbers.png")).getBitmap());
        mBmpNumbersRepeat = ImageUtil.copyBitmap(((BitmapDrawable) BitmapUtil
                .getDrawable(context, "clearmaster_numbers_repeat.png"))
                .getBitmap());
        mBmpProgress = ImageUtil.copyBitmap(((BitmapDrawable) BitmapUtil
                .getDrawable(context, "clearmaster_progress.png")).getBitmap());

        // init rect
        mRcCircle.set(0, 0, mBmpCircle.getWidth(), mBmpCircle.getHeight());
        mRcHundred.set(0, 0, mBmpHundred.getWidth(), mBmpHundred.getHeight());
        mRcNumbers.set(0, 0, mBmpNumbers.getWidth(), mBmpNumbers.getHeight());
        mRcNumbersRepeat.set(0, 0, mBmpNumbersRepeat.getWidth(),
                mBmpNumbersRepeat.getHeight());
        mRcProgress.set(0, 0, mBmpProgress.getWidth(), mBmpProgress.getHeight());

        // init static value
        numUnitHeight = mBmpNumbers.getHeight() / 10;
        // A digit is the full strip width, so the tens and units digits sit half this width left
        // and right of center.
        numUnitWidth = mBmpNumbers.getWidth();

        // Layout follows the display width, not the view's measured width.
        mScreenWidth = this.getScreenWidth();

        isMeiZuModel = checkMeiZuModel(Build.MODEL);

        // init wavesView
        mCenterX = mScreenWidth / 2;
        mCenterY = mScreenWidth / 3 - 1;
        mWaveWidth = mRcCircle.width() / 2;

        // init bgRect
        mRcBg.set(0, 0, mScreenWidth, (mScreenWidth * 2) / 3);

    }

    /**
     * Recycles and drops the bitmaps. Only init loads them, and only the constructors call init,
     * so no bitmaps are drawn afterward; each draw first checks for null or recycled. The
     * isRecycled checks make repeat calls harmless.
     */
    public void unInit() {
        if (mBmpCircle != null) {
            if (!mBmpCircle.isRecycled()) {
                mBmpCircle.recycle();
            }
            mBmpCircle = null;
        }
        if (mBmpHundred != null) {
            if (!mBmpHundred.isRecycled()) {
                mBmpHundred.recycle();
            }
            mBmpHundred = null;
        }
        if (mBmpNumbers != null) {
            if (!mBmpNumbers.isRecycled()) {
                mBmpNumbers.recycle();
            }
            mBmpNumbers = null;
        }
        if (mBmpNumbersRepeat != null) {
            if (!mBmpNumbersRepeat.isRecycled()) {
                mBmpNumbersRepeat.recycle();
            }
            mBmpNumbersRepeat = null;
        }
        if (mBmpProgress != null) {
            if (!mBmpProgress.isRecycled()) {
                mBmpProgress.recycle();
            }
            mBmpProgress = null;
        }
    }

    private int getScreenWidth() {
        Resources r = this.getResources();
        DisplayMetrics dm = r.getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Replaces the super result. EXACTLY takes the spec; otherwise width defaults to screen width
     * and height to two thirds of it, clamped by AT_MOST. On a 720-pixel screen, an UNSPECIFIED
     * width with an AT_MOST 400 height gives 720 by min(480, 400) = 400.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = mScreenWidth;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = (mScreenWidth * 2) / 3;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // drawScoreCircle clips to a non-rectangular path, which hardware-accelerated canvases on
        // older Android releases do not support.
        HardwareAccCheck.disableHardwareAcce(this);
    }

    /**
     * A null model or any other model gives false.
     */
    private boolean checkMeiZuModel(String thisModel) {
        if (null == thisModel
                || (!thisModel.equalsIgnoreCase(MEIZU_MX) && !thisModel
                        .equalsIgnoreCase(MEIZU_MX2))) {
            return false;
        }
        return true;
    }

    /**
     * Checks the animation attached to the view, not mScoreAnim; having none counts as ended, and
     * the getters below then fall back to values from tarScore.
     */
    private boolean hasAnimEnded() {
        Animation anim = this.getAnimation();
        if (anim == null || anim.hasEnded())
            return true;
        return false;
    }

    /**
     * At rest the sweep is tarScore percent of a full turn: 75 gives 75 / 100 * 360 = 270 degrees.
     */
    private float getCurrentAngel() {
        if (hasAnimEnded()) {
            return (float) tarScore / 100 * 360;
        }
        return mScoreAnim.getCurrentAngel();
    }

    /**
     * At rest, reports the animation as complete.
     */
    private float getInterpolatedTime() {
        if (hasAnimEnded()) {
            return (float) 1.0;
        }
        return mScoreAnim.getInterpolatedTime();
    }

    /**
     * At rest, the top of the tens digit's row: score 47 gives 4 * numUnitHeight.
     */
    private float getCurrentSDiff() {
        if (hasAnimEnded()) {
            return numUnitHeight * getSNum(tarScore);
        }
        return mScoreAnim.getCurrentSDiff();
    }

    /**
     * At rest, the top of the units digit's row: score 47 gives 7 * numUnitHeight.
     */
    private float getCurrentGDiff() {
        if (hasAnimEnded()) {
            return numUnitHeight * getGNum(tarScore);
        }
        return mScoreAnim.getCurrentGDiff();
    }

    /**
     * 100 and above give 9, negatives give 0, otherwise score % 10, so 47 gives 7.
     */
    private int getGNum(int Score) {
        if (Score > 99)
            return 9;
        if (Score < 0)
            return 0;

        return (Score % 10);
    }

    /**
     * Below 10 (negatives included) gives 0, above 99 gives 9, otherwise score / 10, so 47 gives
     * 4.
     */
    private int getSNum(int Score) {
        if (Score < 10)
            return 0;
        if (Score > 99)
            return 9;

        return (Score / 10);
    }

    // draw waves
    private void drawWaves(Canvas canvas) {
        // Each ring's radius grows from mWaveWidth by sin(phase) * mWaveMaxWidth while its alpha
        // falls from 100 by the same fraction; the phase wraps at a quarter turn, so a ring snaps
        // back small and opaque and expands again.
        canvas.save();
        mPaint.reset();
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(mWaveStokenWidth);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        int alphaMax = 100;
        float diff;
        double angle;
        float scale;

        // draw wave0
        int total = 1080;
        // Advances 5 per frame until it passes 1080, then restarts at 0.
        if (counter > total) {
            counter = 0;
        } else {
            counter += 5;
        }
        // Applied after the advance, so a stopped view redraws the same frame every time.
        if (isReadyStop) {
            counter = 360;
        }
        // At counter 360: 3.14 * 360 / 1080 = 1.0467, below the 1.57 wrap, sin = 0.866, so alpha
        // is (int) 13.4 = 13 and radius is mWaveWidth + 0.866 * mWaveMaxWidth.
        angle = PI * counter / total % (PI / 2);
        scale = (float) (Math.sin(angle));
        diff = alphaMax - (alphaMax * scale);
        mPaint.setAlpha((int) diff);
        canvas.drawCircle(mCenterX, mCenterY, mWaveWidth + (scale
                * mWaveMaxWidth), mPaint);

        // draw wave1
        if (counter >= total / 8) {
            // Trails the first ring by 135 counter steps, an eighth of 1080, and appears only once
            // counter reaches that offset.
            angle = (counter - 135) * Math.PI / total % (Math.PI / 2);
            scale = (float) (Math.sin(angle));
            diff = alphaMax - (alphaMax * scale);
            mPaint.setAlpha((int) diff);
            canvas.drawCircle(mCenterX, mCenterY, mWaveWidth + (scale
                    * mWaveMaxWidth), mPaint);
        }

        // draw wave2
        if (counter >= 2 * total / 8) {
            // Trails by 270 steps, two eighths, giving three evenly staggered rings.
            angle = (counter - 270) * Math.PI / total % (Math.PI / 2);
            scale = (float) (Math.sin(angle));
            diff = alphaMax - (alphaMax * scale);
            mPaint.setAlpha((int) diff);
            canvas.drawCircle(mCenterX, mCenterY, mWaveWidth + (scale
                    * mWaveMaxWidth), mPaint);
        }
        // Clears the stroke settings, since the bitmap draws share mPaint.
        mPaint.reset();
        canvas.restore();
    }

    // draw progress
    private void drawProgress(Canvas canvas) {
        // Reveals the progress bitmap along the bottom of mRcBg through a clip that is prgCounter
        // pixels wide and grows only while an animation runs.
        canvas.save();

        // set progress pos
        mRcDraw.set(0, (mRcBg.height() - mRcProgress.height()), mRcBg.right,
                mRcBg.height());

        // set progress clip Path
        float interpTime = getInterpolatedTime();
        // Pixels still hidden to the right of the clip.
        int currentDiff = mRcDraw.right - prgCounter;

        if (this.getAnimation() != null && !this.getAnimation().hasEnded()) {
            if (isSetScore) {
                // Closes a fraction of the gap: right edge 720, prgCounter 200, interpolated time
                // 0.5 adds 260, giving 460.
                prgCounter += (int) (currentDiff * interpTime);
            } else {
                prgCounter += 1;
            }
        }
        mPath.addRect(mRcDraw.left, mRcDraw.top, prgCounter, mRcDraw.bottom,
                Direction.CW);
        canvas.clipPath(mPath);

        if (mBmpProgress != null && !mBmpProgress.isRecycled()) {
            canvas.drawBitmap(mBmpProgress, mRcProgress, mRcDraw, mPaint);
            canvas.restore();
        }
    }

    // draw circle background and get angle
    private void drawScoreCircle(Canvas canvas) {
        // Shows the circle bitmap only inside a sector whose sweep follows the score.
        canvas.save();

        // draw circle background
        mRcDraw.set(mRcCircle);
        // Centers the bitmap in mRcBg; the float copy defines the sector.
        moveCenter(mRcDraw, mRcBg);
        // get circle angle
        mRcBgF.set(mRcDraw);
        float angle = getCurrentAngel();

        // draw the sector clip
        setSectorClip(mRcBgF, -90, angle);
        // Everything outside the sector is hidden, so the ring fills clockwise from 12 o'clock.
        canvas.clipPath(mPath);

        // final draw circle background
        if (mBmpCircle != null && !mBmpCircle.isRecycled()) {
            canvas.drawBitmap(mBmpCircle, mRcCircle, mRcDraw, mPaint);
            canvas.restore();
        }
    }

    // draw circle background and get angle
    private void drawScoreCircleForMeiZu(Canvas canvas) {
        // Strokes a white arc over the same sweep instead of clipping the circle bitmap.
        canvas.save();
        mPaint.setAlpha(80);
        mPaint.setStyle(Style.STROKE);
        mPaint.setStrokeWidth(25);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        // draw circle background
        mRcTmpF.set(mRcCircle);
        // Shrinks the circle's box by 50 pixels each way before centering it.
        moveCenterF(mRcTmpF, mRcBg);

        // get circle angle
        float angle = getCurrentAngel();

        // final draw circle background
        canvas.drawArc(mRcTmpF, -90, angle, false, mPaint);

        // Clears the stroke settings so later bitmap draws do not inherit them.
        mPaint.reset();
        canvas.restore();
    }

    // draw score , need special
    private void drawScoreNum(Canvas canvas) {
        canvas.save();
        // 100 uses its own image; every other score is built from two strip windows.
        if (tarScore == 100) {
            drawScoreHundred(canvas);
        } else {
            // get sNumber offset
            float scoreNumDiff = getCurrentSDiff();
            // Source window of one row height at the current offset; a fractional offset during
            // animation shows parts of two neighboring rows.
            mRcSNum.set(0, (int) scoreNumDiff, mRcNumbers.right,
                    (int) scoreNumDiff + numUnitHeight);
            mRcDraw.set(mRcSNum);

            // Placed half a digit left of center and raised by a third of a digit height.
            moveCenterDiff(mRcDraw, mRcBg, -numUnitWidth / 2, -numUnitHeight
                    / 3);
            if (mBmpNumbers != null && !mBmpNumbers.isRecycled()) {
                canvas.drawBitmap(mBmpNumbers, mRcSNum, mRcDraw, mPaint);
                canvas.restore();

                // draw GNum
                canvas.save();
                // get gNumber offset
                float gNumDiff = getCurrentGDiff();
                // Same window arithmetic for the units strip, placed half a digit right of center.
                mRcGNum.set(0, (int) gNumDiff, mRcNumbersRepeat.right,
                        (int) gNumDiff + numUnitHeight);
                mRcDraw.set(mRcGNum);
                moveCenterDiff(mRcDraw, mRcBg, numUnitWidth / 2, -numUnitHeight
                        / 3);

                // final draw bitmap
                if (mBmpNumbersRepeat != null && !mBmpNumbersRepeat.isRecycled()) {
                    canvas.drawBitmap(mBmpNumbersRepeat, mRcGNum, mRcDraw, mPaint);
                    canvas.restore();
                }
            }
        }
    }

    // draw 100 num
    private void drawScoreHundred(Canvas canvas) {
        canvas.save();
        mRcDraw.set(mRcHundred);

        // Raised by the same third of a digit height as the two-digit case.
        moveCenterDiff(mRcDraw, mRcBg, 0, -numUnitHeight / 3);
        if (mBmpHundred != null && !mBmpHundred.isRecycled()) {
            canvas.drawBitmap(mBmpHundred, mRcHundred, mRcDraw, mPaint);
            canvas.restore();
        }
    }

    public void onDraw(Canvas canvas) {
        // draw
        super.onDraw(canvas);
        // Ring first, then the number on top, then the rings over everything.
        if(isMeiZuModel){
            drawScoreCircleForMeiZu(canvas);
        }else{
            drawScoreCircle(canvas);
        }
        drawScoreNum(canvas);
        drawWaves(canvas);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // After start(), 100 is reported as the previous score.
        if (mAnimListener != null) {
            if (isAutoStart) {
                mAnimListener.onAnimEnd(100, tarScore);
            } else {
                mAnimListener.onAnimEnd(preScore, tarScore);
            }
        }

        // The next animation begins from the score just reached.
        preScore = tarScore;
        isAutoStart = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Lets the rings move again.
        isReadyStop = false;
        if (mAnimListener != null) {
            mAnimListener.onAnimStart();
        }
    }

    public void start() {
        // Does nothing while an earlier animation is still running.
        if (null == mScoreAnim || mScoreAnim.hasEnded()) {
            // used for auto scan anim
            tarScore = 10;

            mScoreAnim = new ScoreAnimation(this, numUnitHeight, preScore,
                    tarScore, ScoreAnimation.AnimMode.Cycle);
            mScoreAnim.setDuration(getDuration(ScoreAnimation.AnimMode.Cycle));
            mScoreAnim.setInterpolator(new LinearInterpolator());
            mScoreAnim.setAnimationListener(this);
            startAnimation(mScoreAnim);

            // Set after startAnimation, so onAnimationEnd still sees it when this animation
            // finishes.
            isAutoStart = true;
            isSetScore = false;
            prgCounter = 0;
        }
    }

    public void setScoreWithAnim(int tarScore) {
        // When interrupting, the new animation resumes from the currently displayed score.
        if (null != mScoreAnim && !mScoreAnim.hasEnded()) {
            preScore = mScoreAnim.getCurrentScore();
            isSetScore = true;
        }

        this.tarScore = tarScore;
        // An equal score starts no animation, and no redraw is requested here.
        if (preScore != this.tarScore) {
            mScoreAnim = new ScoreAnimation(this, numUnitHeight, preScore,
                    this.tarScore, ScoreAnimation.AnimMode.Normal);
            mScoreAnim.setDuration(getDuration(ScoreAnimation.AnimMode.Normal));
            mScoreAnim.setInterpolator(new LinearInterpolator());
            mScoreAnim.setAnimationListener(this);
            startAnimation(mScoreAnim);
        }
    }

    /**
     * Sets the score without animation; the redraw is requested only when HardwareAccCheck reports
     * acceleration enabled.
     */
    public void setScore(int tarScore) {
        this.tarScore = tarScore;
        if (HardwareAccCheck.isEnableHardwareAcce(this)) {
            invalidate();
        }
        preScore = this.tarScore;
    }

    /**
     * Centers rc in bigRc's size, then shifts: in 720 by 480 a 200 by 100 rect becomes 260, 190,
     * 460, 290 before the diff.
     */
    private void moveCenterDiff(Rect rc, Rect bigRc, int diffX, int diffY) {
        rc.set((bigRc.width() - rc.width()) / 2 + diffX,
                (bigRc.height() - rc.height()) / 2 + diffY,
                (bigRc.width() + rc.width()) / 2 + diffX,
                (bigRc.height() + rc.height()) / 2 + diffY);
    }

    /**
     * Uses only bigRc's size, so bigRc is treated as sitting at the origin.
     */
    private void moveCenter(Rect rc, Rect bigRc) {
        rc.set((bigRc.width() - rc.width()) / 2,
                (bigRc.height() - rc.height()) / 2,
                (bigRc.width() + rc.width()) / 2,
                (bigRc.height() + rc.height()) / 2);
    }

    /**
     * The first set shrinks the width and height by 50; the second centers the smaller box.
     */
    private void moveCenterF(RectF rc, Rect bigRc) {
        rc.set(0, 0, rc.width() - 50, rc.height() - 50);
        rc.set((bigRc.width() - rc.width()) / 2,
                (bigRc.height() - rc.height()) / 2,
                (bigRc.width() + rc.width()) / 2,
                (bigRc.height() + rc.height()) / 2);
    }

    // set sector clip area
    private void setSectorClip(RectF rc, float sAngle, float eAngle) {
        // Radius comes from the width alone, so rc is treated as a square.
        float R = (rc.right - rc.left) / 2;
        float center_X = rc.left + R;
        float center_Y = rc.top + R;
        mPath.reset();
        mPath.moveTo(center_X, center_Y);
        mPath.lineTo(center_X, center_Y - R);
        // Endpoint at eAngle clockwise from 12 o'clock: 90 degrees gives center_X + R, center_Y,
        // the 3 o'clock point.
        mPath.lineTo((float) (center_X + R * Math.sin(Math.PI * eAngle / 180)),
                (float) (center_Y - R * Math.cos(Math.PI * eAngle / 180)));
        mPath.close();
        // With sAngle -90, the arc starts at 12 o'clock and sweeps eAngle degrees clockwise,
        // bounding the sector together with the triangle.
        mPath.addArc(rc, sAngle, eAngle);
    }

    /**
     * Normal mode always takes 1000 ms; Cycle mode takes 350 ms per score point, with 1000 ms as
     * the minimum.
     */
    private int getDuration(ScoreAnimation.AnimMode animMode) {
        int duration = 1000;
        boolean bCycle = ScoreAnimation.AnimMode.Cycle == animMode ;
        if (bCycle) {
            duration = Math.abs(preScore - tarScore) * 350;
        }

        if (duration < 1000) {
            duration = 1000;
        }
        return duration;
    }

    /**
     * Requests a redraw only when HardwareAccCheck reports acceleration enabled.
     */
    protected void setPosition() {
        if (HardwareAccCheck.isEnableHardwareAcce(this)) {
            invalidate();
        }
    }

}
