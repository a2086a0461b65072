/*
 * Shows a number as side-by-side ImageViews that all use one drawable, and picks each digit by
 * scrolling that view's content to digit × mNumberUnitHeight. scrollToNumberImmediately sets the
 * offsets directly. scrollToNumberWithAnimation starts a ScrollAniamtion on this ScrollView: each
 * frame scrolls the ones strip by the full step and the tens strip by a tenth of it, carrying
 * sub-pixel remainders. A higher target that arrives mid-run sets mAnimationChanged, and the next
 * frame restarts at a faster velocity. When the run ends, onAnimationEnd posts a short correction
 * animation per digit that lands exactly on mTargetNumber, and shows the hundreds view for targets
 * of 100 or more.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 显示和滚动数字的类。
 * 
 */
public class ScrollableScoreView extends ScrollView implements Animation.AnimationListener {

    /**
     * 动画高速
     */
    @SuppressWarnings("unused")
    private static final int FAST_VELOCITY = 100;

    /**
     * 动画中速
     */
    private static final int NORMAL_VELOCITY = 200;

    /**
     * 动画低速
     */
    private static final int LOW_VELOCITY = 300;

    /**
     * 数字（图片）相邻两个单元之间的高度
     */
    private int mNumberUnitHeight;

    /**
     * 个位数显示视图
     */
    private View mSingleDigitView;

    /**
     * 十位数显示视图
     */
    private View mTenDigitView;

    /**
     * 百位数显示视图
     */
    private View mHundredDigitView;

    /**
     * 子视图Layout
     */
    private LinearLayout mContentView;

    /**
     * 动画
     */
    private Animation mAnimation;

    /**
     * 动画速度，数值越大，速度越慢
     */
    private int mScrollVelocity;

    /**
     * 动画是否改变了（不同的目标区间）
     */
    private AtomicBoolean mAnimationChanged = new AtomicBoolean(false);

    /**
     * 动画的目标数字
     */
    @SuppressWarnings("unused")
    private int mTargetNumber;

    /**
     * 十位数尚未滚动的小数部分距离
     */
    private float mTenDigitPendingDistance;

    /**
     * All three ImageViews share one Drawable instance, and only tens and ones are added here, in
     * that order. The hundreds view stays detached until showHundredDigit inserts it.
     */
    public ScrollableScoreView(Context context) {
        super(context);
        Drawable mNumberDrawable = BitmapUtil.getDrawable(context, "clearmaster_numbers_repeat.png");
        // Integer division of the drawable's intrinsic height by 11. Every digit position in this
        // class is a multiple of this value: digit n sits at scroll offset n * mNumberUnitHeight.
        mNumberUnitHeight = mNumberDrawable.getIntrinsicHeight() / 11;

        mSingleDigitView = new ImageView(context);
        ((ImageView) mSingleDigitView).setImageDrawable(mNumberDrawable);
        mTenDigitView = new ImageView(context);
        ((ImageView) mTenDigitView).setImageDrawable(mNumberDrawable);
        mHundredDigitView = new ImageView(context);
        ((ImageView) mHundredDigitView).setImageDrawable(mNumberDrawable);

        mContentView = new LinearLayout(context);
        mContentView.setOrientation(LinearLayout.HORIZONTAL);
        mContentView.addView(mTenDigitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView.addView(mSingleDigitView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Enables the fades whose strength the two overrides below switch on only while the main
        // animation runs.
        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // Digit-fixing animations on the child views do not count here, only mAnimation.
        return (mAnimation == null || mAnimation.hasEnded()) ? 0.0f : 1.0f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        return (mAnimation == null || mAnimation.hasEnded()) ? 0.0f : 1.0f;
    }

    /**
     * Returning false keeps ScrollView from handling drags, so scroll offsets change only through
     * the methods of this class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 这里我们让scrollview不响应触摸事件
        return false;
    }

    /**
     * 获取一个数字布局的高度
     * 
     * @return
     */
    public int getLayoutHeight() {
        return mNumberUnitHeight;
    }

    /**
     * 滚动个位数
     * 
     * @param number
     */
    private void scrollSingleDigit(int number) {
        // Values of 10 or more are ignored and leave the digit where it is.
        if (number < 10) {
            int targetY = number * mNumberUnitHeight;
            scrollSingleDigitToY(targetY);
        }
    }

    /**
     * 滚动十位数
     * 
     * @param number
     */
    private void scrollTenDigit(int number) {
        if (number < 10) {
            int targetY = number * mNumberUnitHeight;
            scrollTenDigitToY(targetY);
        }
    }

    /**
     * 按照设定距离滚动个位数（如果越过10的界限会自动调整）
     * 
     * @param distance
     */
    private void scrollSingleDigitBy(float distance) {
        int curScrollY = mSingleDigitView.getScrollY();
        // The ones strip rounds each frame's step on its own and drops the fraction. The tens
        // strip carries its fraction over instead.
        scrollSingleDigitToY(Math.round(distance) + curScrollY);
    }

    /**
     * 按照设定距离滚动十位数（如果越过10的界限会自动调整）
     * 
     * @param distance
     */
    private void scrollTenDigitBy(float distance) {
        // The tens step is a tenth of the ones step and is often under a pixel. The remainder is
        // kept so small steps add up, e.g. 0.3 per frame rounds to 0, 1 (pending -0.4), 0, 0, 1,
        // …, about 3 px after 10 frames.
        mTenDigitPendingDistance += distance;
        int step = Math.round(mTenDigitPendingDistance);
        mTenDigitPendingDistance -= step;
        int curScrollY = mTenDigitView.getScrollY();
        scrollTenDigitToY(step + curScrollY);
    }

    /**
     * 把个位数滚动到指定的Y坐标
     * 
     * @param newY
     */
    private void scrollSingleDigitToY(int newY) {
        // Offsets at or past one full cycle wrap, e.g. unit 40, cycle 400, newY 430 → 30. This
        // lets 9 roll forward into 0 without scrolling back.
        int allNumberCircleDistance = getAllNumberCircleScrollDistance();
        mSingleDigitView.scrollTo(0, (newY >= allNumberCircleDistance) ? (newY %
                allNumberCircleDistance) : newY);
        invalidate();
    }

    /**
     * 把十位数滚动到指定的Y坐标
     * 
     * @param newY
     */
    private void scrollTenDigitToY(int newY) {
        int allNumberCircleDistance = getAllNumberCircleScrollDistance();
        mTenDigitView.scrollTo(0, (newY >= allNumberCircleDistance) ? (newY %
                allNumberCircleDistance) : newY);
        invalidate();
    }

    /**
     * 立即滚动到某个数值
     * 
     * @param number 目标数字，负数时忽略
     */
    public void scrollToNumberImmediately(int number) {
        if (number >= 0) {
            // Stopping first detaches the animation listeners, so no running frame or end callback
            // overwrites the offsets set below.
            stopAnimation();

            // e.g. 147 → ones 7, tens 4, hundreds shown. The hundreds view is not scrolled to
            // match here.
            int targetSingleDigit = number % 10;
            int targetTenDigit = (number / 10) % 10;
            scrollSingleDigit(targetSingleDigit);
            scrollTenDigit(targetTenDigit);
            if (number >= 100) {
                // 说明有百位数
                showHundredDigit();
            } else {
                hideHundredDigit();
            }
        }
    }

    /**
     * 显示百位数
     */
    private void showHundredDigit() {
        // A null parent means the view was removed by hideHundredDigit. It is inserted at index 0,
        // to the left of the tens view, and its scroll is reset to one unit, which is digit 1
        // under the offset rule.
        if (mHundredDigitView.getParent() == null) {
            // 说明百位数是被删除了的
            mContentView.addView(mHundredDigitView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            mContentView.requestLayout();

            // 百位数的初始位置设置成1
            mHundredDigitView.scrollTo(0, mNumberUnitHeight * 1);
            invalidate();
        } else {
            mHundredDigitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏百位数
     */
    private void hideHundredDigit() {
        if (mHundredDigitView.getParent() == mContentView) {
            // The view is removed rather than made invisible, so the next show re-inserts it and
            // resets its offset.
            mContentView.removeView(mHundredDigitView);
            mContentView.requestLayout();
            invalidate();
        }
    }

    /**
     * 有动画地将数字切换到设定的数字（动画进行中再次调用会加快动画）
     * 
     * @param number 目标数字，负数时忽略
     */
    public void scrollToNumberWithAnimation(int number) {
        // Only growing targets animate. While an animation exists, the call just raises the flag,
        // and the running ScrollAniamtion reads mTargetNumber on its next frame and restarts
        // toward it.
        if (number >= 0 && number > mTargetNumber) {
            // 数字越变越大才需要滚动（变小不应该滚动）
            if (mAnimation == null) {
                startNewAnimation(number, NORMAL_VELOCITY);
            } else {
                mAnimationChanged.set(true);
            }
            mTargetNumber = number;
        }
    }

    public void clearNumber() {
        // Resetting the target to 0 means any later positive animated target counts as an increase
        // again.
        mTargetNumber = 0;
        scrollToNumberImmediately(mTargetNumber);
    }

    /**
     * 判断动画是否播放完毕了
     * 
     * @return
     */
    public boolean isAnimationFinished() {
        // onAnimationEnd nulls mAnimation, so this returns true even while the per-digit
        // correction animations are still moving.
        return (mAnimation != null) ? mAnimation.hasEnded() : true;
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        clearOldAnimation();
        clearDigitFixingAnimation();
    }

    private void startNewAnimation(int targetNumber, int velocity) {
        // Reads the current value back from the offsets, flooring each one. The hundreds digit is
        // not included. e.g. unit 40, ones at 130 → 3, tens at 80 → 2, curNumber 23.
        int curNumber = getTenDigit() * 10 + getSingleDigit();
        if (targetNumber > curNumber) {
            // 清除旧动画
            clearOldAnimation();

            // 这里是相对位移
            int totalDistance = (targetNumber - curNumber) * mNumberUnitHeight;
            // How far the ones strip already sits past its whole digit. Subtracting it lands the
            // ones strip exactly on the target digit. e.g. 23 → 30: total 7×40 = 280, offset 130 −
            // 120 = 10, real 270. Ones ends at 400, which wraps to 0. Tens moves 27 px to 107 and
            // is corrected after the run ends.
            int singleDigitOffset = mSingleDigitView.getScrollY() - (curNumber % 10) * mNumberUnitHeight;
            int realDistance = totalDistance - singleDigitOffset;
            mAnimation = new ScrollAniamtion(realDistance);
            mScrollVelocity = velocity;

            // Whole units times velocity in ms, with the fraction dropped, e.g. 270 / 40 = 6 units
            // × 200 = 1200 ms.
            int duration = (realDistance / mNumberUnitHeight) * velocity;
            mAnimation.setDuration(duration);
            mAnimation.setInterpolator(new LinearInterpolator());
            mAnimation.setAnimationListener(this);
            // Started on the ScrollView itself. It transforms nothing and only drives
            // applyTransformation, which scrolls the child strips.
            startAnimation(mAnimation);

            // Cleared after the restart so the new animation does not restart itself again on its
            // first frame.
            mAnimationChanged.set(false);

        }
    }

    /**
     * 获取个位数
     * 
     * @return
     */
    private int getSingleDigit() {
        int scrollY = mSingleDigitView.getScrollY();
        // Integer division maps a partly scrolled strip to the lower digit.
        return scrollY / mNumberUnitHeight;
    }

    /**
     * 获取十位数
     * 
     * @return
     */
    private int getTenDigit() {
        int scrollY = mTenDigitView.getScrollY();
        return scrollY / mNumberUnitHeight;
    }

    /**
     * Moves the tens strip from its offset at start to number × unit using per-frame rounded
     * deltas. The end callback snaps it to the exact offset, because rounded deltas need not sum
     * to the full distance.
     */
    private void scrollTenDigitWithAnimation(final int number, int duration) {
        final int currentScrollY = mTenDigitView.getScrollY();

        /**
         * 让十位数动一下
         */
        Animation animation = new Animation() {

            private float mLastInterpolatedTime = 0.0f;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Total distance from the captured start; it is negative when the strip must move
                // back up, e.g. 107 → 3×40 = 120 gives s = 13.
                float s = number * mNumberUnitHeight - currentScrollY;
                mTenDigitView.scrollBy(0, Math.round((interpolatedTime - mLastInterpolatedTime) * s));
                mLastInterpolatedTime = interpolatedTime;
            }
        };
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollTenDigit(number);
                // Removed after the snap so the view no longer holds the finished animation.
                mTenDigitView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mTenDigitView.startAnimation(animation);
    }

    /**
     * Same correction as the tens version, applied to the ones strip.
     */
    private void scrollSingleDigitWithAnimation(final int number, int duration) {
        final int currentScrollY = mSingleDigitView.getScrollY();

        /**
         * 让个位数动一下
         */
        Animation animation = new Animation() {

            private float mLastInterpolatedTime = 0.0f;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float s = number * mNumberUnitHeight - currentScrollY;
                mSingleDigitView.scrollBy(0, Math.round((interpolatedTime - mLastInterpolatedTime) * s));
                mLastInterpolatedTime = interpolatedTime;
            }
        };
        animation.setDuration(duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollSingleDigit(number);
                mSingleDigitView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mSingleDigitView.startAnimation(animation);
    }

    /**
     * 加快动画
     */
    private int increaseVelocity(int velocity) {
        // Steps down one level per call: 300 → 200, 200 → 100. Values under 200 come back
        // unchanged.
        int result = velocity;
        // 逐级加快
        if (velocity >= LOW_VELOCITY) {
            result = NORMAL_VELOCITY;
        } else if (velocity >= NORMAL_VELOCITY) {
            result = FAST_VELOCITY;
        }
        return result;
    }

    //=========================================================================================
    // 以下是私有的一些辅助函数
    //=========================================================================================

    private int getAllNumberCircleScrollDistance() {
        // One full cycle is ten units; the offset wraps at this distance.
        return 10 * mNumberUnitHeight;
    }

    // 以下是实现AnimationListener接口需要重载的函数
    // ======================================================
    @Override
    public void onAnimationEnd(Animation animation) {
        // Posted, so it runs after clearOldAnimation below and reads mTargetNumber at that time.
        // Each digit that is off its exact target gets a 300 ms correction. This path shows the
        // hundreds view but never hides it.
        post(new Runnable() {

            @Override
            public void run() {
                int targetTenDigit = (mTargetNumber / 10) % 10;
                if (Math.abs(mTenDigitView.getScrollY() - mNumberUnitHeight * targetTenDigit) > 0) {
                    scrollTenDigitWithAnimation(targetTenDigit, LOW_VELOCITY);
                }
                int targetSingleDigit = mTargetNumber % 10;
                if (Math.abs(mSingleDigitView.getScrollY() - mNumberUnitHeight * targetSingleDigit) > 0) {
                    scrollSingleDigitWithAnimation(targetSingleDigit, LOW_VELOCITY);
                }
                if (mTargetNumber >= 100) {
                    showHundredDigit();
                }
            }
        });
        // Nulling mAnimation makes isAnimationFinished true and turns the fading edges off.
        clearOldAnimation();
        mScrollVelocity = 0;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    private void clearOldAnimation() {
        if (mAnimation != null) {
            // The listener is detached before clearing, so ending this animation here cannot reach
            // onAnimationEnd and post a correction.
            mAnimation.setAnimationListener(null);
            mAnimation = null;
        }
        clearAnimation();
    }

    private void clearDigitFixingAnimation() {
        clearTenDigitAnimation();
        clearSingleDigitAnimation();
    }

    /**
     * Clears only the listener and the animation. The strip stays at its current partial offset,
     * because the snap in the end callback no longer runs.
     */
    private void clearTenDigitAnimation() {
        if (mTenDigitView != null) {
            Animation tenDigitAnimation = mTenDigitView.getAnimation();
            if (tenDigitAnimation != null) {
                tenDigitAnimation.setAnimationListener(null);
                mTenDigitView.clearAnimation();
            }
        }
    }

    private void clearSingleDigitAnimation() {
        if (mSingleDigitView != null) {
            Animation singleDigitAnimation = mSingleDigitView.getAnimation();
            if (singleDigitAnimation != null) {
                singleDigitAnimation.setAnimationListener(null);
                mSingleDigitView.clearAnimation();
            }
        }
    }

    // ======================================================

    /**
     * 动画
     */
    private class ScrollAniamtion extends Animation {

        /**
         * Total ones-strip distance in pixels for the whole run.
         */
        private int mScrollDistance;

        /**
         * Previous progress, used to turn absolute progress into a per-frame delta.
         */
        private float mLastInterpolatedTime;

        public ScrollAniamtion(int scrollDistance) {
            mScrollDistance = scrollDistance;
            mLastInterpolatedTime = 0.0f;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // e.g. distance 270 with progress 0.5 → 0.6 gives 27 px for ones and 2.7 for tens.
            float s = mScrollDistance * (interpolatedTime - mLastInterpolatedTime);
            scrollSingleDigitBy(s);
            scrollTenDigitBy(s / 10.0f);

            mLastInterpolatedTime = interpolatedTime;

            if (mAnimationChanged.get()) {
                // startNewAnimation recomputes from the current offsets and replaces mAnimation.
                // Its clearOldAnimation detaches this instance's listener, so this run's end posts
                // no correction.
                startNewAnimation(mTargetNumber, increaseVelocity(mScrollVelocity));
            }
        }
    }
}
