/*
 * Renders a phone-health score screen. A centred score group holds a scrolling number, a white
 * progress circle, an expanding wave and a status text. It sits over a colour background chosen by
 * score band, above a bottom progress bar with a caption and beside an operation area with two
 * info lines and a button. Callers drive it through onExamStart and onExamProgress, then
 * onExamFinished or onOptimizationProgress, and fill the text lines with the update*DisplayInfo
 * methods. On finish a timed chain runs: the progress bar fades, the circle fills, after 500 ms
 * the wave stops and the score group slides left, and when the slide ends the view shrinks its
 * height to the score group's bottom while the operation area scales and fades in.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.logic.ExamManager;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.BitmapUtil;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res.ResUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Built entirely in code; every child view field is assigned during construction by initScoreArea
 * and initOperationArea.
 */
public class ScoreDisplayView extends RelativeLayout {
    /**
     * Binary units for getSize: 1024, 1,048,576 and 1,073,741,824 bytes, all held as long so the
     * products cannot overflow int.
     */
    private static final long KILOBYTE = 1024;
    private static final long MEGABYTE = KILOBYTE * KILOBYTE;
    private static final long GIGABYTE = KILOBYTE * MEGABYTE;
    private static final String TAG = "ScoreDisplayView";
    /**
     * Ids let RelativeLayout rules refer to siblings: the operation area is placed RIGHT_OF the
     * score group, and the status text BELOW the score number.
     */
    private static final int VIEW_ID_SCORE_VIEW_GROUP = 1000;
    private static final int VIEW_ID_SCORE_VIEW = 1001;
    /**
     * Duration in milliseconds (30 s) of the fixed 0-to-100 progress bar sweep started by
     * onExamStart.
     */
    private static final int SCAN_NORMAL_TIME = 30 * 1000;

    /**
     * Lowercase brand and model prefixes compared against Build.BRAND and Build.MODEL in
     * initOperationArea to pick alternative text and button dimensions.
     */
    private static final String MOBILE_BRAND = "meizu";
    private static final String MOBILE_MX3 = "m35";// MX3
    private static final String MOBILE_MX2 = "m04";// MX2
    private static final String MOBILE_MX = "m03";// MX

    /**
     * Background drawables for the three score bands: red for scores up to 70, orange for 71 to
     * 85, and mBlueBgDrawable above 85.
     */
    private Drawable mBlueBgDrawable;
    private Drawable mRedBgDrawable;
    private Drawable mOrangeBgDrawable;
    /**
     * Two-layer cross-fades between band backgrounds. They share the three drawables above and are
     * reused across calls, so updateBackground picks startTransition or reverseTransition per
     * pair.
     */
    private TransitionDrawable mBlueToRedDrawable;
    private TransitionDrawable mRedToOrangeDrawable;
    private TransitionDrawable mBlueToOrangeDrawable;

    private ScrollableScoreView mScoreView;
    private TextView mStateTextView;
    private CircularProgressBar mScoreCirleView;
    private ExamProgressBar mProgressBar;
    private TextView mProgressText;
    /**
     * Bottom frame stacking the progress bar and its caption; the fade-out animation runs on this
     * frame, not on the bar itself.
     */
    private ViewGroup mProgressBarFrame;
    /**
     * mOperationTipsArea holds the two info lines and sits inside mOperationArea together with the
     * button; the area stays INVISIBLE until the shrink starts.
     */
    private LinearLayout mOperationTipsArea;
    private LinearLayout mOperationArea;

    private WaveView mWaveView;
    private RelativeLayout mScoreViewGroup;

    // 动画的缓存尺寸信息
    private Rect mOldScoreAreaRect = null;
    /**
     * Null until the shrink animation starts. While set, onLayout forces the score group and
     * operation area back to these bounds; onExamStart resets both to null.
     */
    private Rect mOldOperationAreaRect = null;

    private Button mOperationButton;
    private TextView mDisplayInfoLine1;
    private TextView mDisplayInfoLine2;

    /** 手机当前的分数 */
    private int mScore;
    /**
     * Height-collapsing animation built by shrinkWithAnimation; onLayout releases it once it has
     * ended.
     */
    private Animation mShrinkAnimation = null;
    private ShrinkAnimListener mShrinkAnimListener;

    public ScoreDisplayView(Context context) {
        super(context);

        setPadding(0, 0, 0, 0);
        initContentViews(context);
    }

    /**
     * Creates the drawables before the child views, then hides the operation area and sets the
     * background for a score of 100, which falls in the above-85 band.
     */
    private void initContentViews(Context context) {
        mBlueBgDrawable = BitmapUtil.getDrawable(context, "clearmaster_bg_green.9.png");
        mOrangeBgDrawable = BitmapUtil.getDrawable(context, "clearmaster_bg_orange.9.png");
        mRedBgDrawable = BitmapUtil.getDrawable(context, "clearmaster_bg_red.9.png");

        mBlueToOrangeDrawable = new TransitionDrawable(new Drawable[]{mBlueBgDrawable, mOrangeBgDrawable});
        mBlueToRedDrawable = new TransitionDrawable(new Drawable[]{mBlueBgDrawable, mRedBgDrawable});
        mRedToOrangeDrawable = new TransitionDrawable(new Drawable[]{mRedBgDrawable, mOrangeBgDrawable});

        // initScoreArea adds the score group and the bottom progress frame; initOperationArea then
        // adds the operation area placed to the right of the score group.
        initScoreArea(context);
        initOperationArea(context);

        setOperationAreaVisible(false);

        // init the background drawable.
        setBackgroundByScore(100);
    }

    /**
     * Keeps requesting redraws while the wave or the score number is animating, so those children
     * advance a frame on each pass; once both report idle, the loop stops.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        boolean waveAnimating = mWaveView != null ? mWaveView.isAnimating() : false;
        boolean scoreNumAnimRunning = mScoreView != null ? !mScoreView.isAnimationFinished() : false;
        if (waveAnimating || scoreNumAnimRunning) {
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stores the score and lets the number scroll to it; the background and the circle fill are
     * driven by other methods.
     */
    public void updateScore(int score) {
        mScore = score;

        if (mScoreView != null) {
            mScoreView.scrollToNumberWithAnimation(score);
        }
    }

    /**
     * Sets the band drawable directly, with no transition. For example, 70 gives red, 71 and 85
     * give orange, and 86 gives mBlueBgDrawable.
     */
    private void setBackgroundByScore(int score) {
        if (score <= 70) {
            setBackgroundDrawable(mRedBgDrawable);
        } else if (score <= 85) {
            setBackgroundDrawable(mOrangeBgDrawable);
        } else {
            setBackgroundDrawable(mBlueBgDrawable);
        }
    }

    /**
     * Chooses a cross-fade from the band of the stored mScore to the band of the argument, without
     * updating mScore itself. When both fall in the same band it just sets that band's drawable.
     * The reverse flag is used where the target band is the pair's first layer. Example: mScore 60
     * (red) and score 90 (above 85) picks mBlueToRedDrawable with the flag set, whose first layer
     * is mBlueBgDrawable.
     */
    public void updateBackground(int score) {
        TransitionDrawable transitionDrawable = null;
        boolean reverseTransition = false;
        if (mScore <= 70) {
            if (score > 85) {
                transitionDrawable = mBlueToRedDrawable;
                reverseTransition = true;
            } else if (score > 70) {
                transitionDrawable = mRedToOrangeDrawable;
            } else {
                setBackgroundByScore(score);
            }
        } else if (mScore <= 85) {
            if (score <= 70) {
                transitionDrawable = mRedToOrangeDrawable;
                reverseTransition = true;
            } else if (score > 85) {
                transitionDrawable = mBlueToOrangeDrawable;
                reverseTransition = true;
            } else {
                setBackgroundByScore(score);
            }
        } else {
            if (score <= 70) {
                transitionDrawable = mBlueToRedDrawable;
            } else if (score <= 85) {
                transitionDrawable = mBlueToOrangeDrawable;
            } else {
                setBackgroundByScore(score);
            }
        }

        // Each fade lasts 300 ms; the transition drawable becomes the background before it is
        // started so the fade shows on this view.
        if (transitionDrawable != null) {
            setBackgroundDrawable(transitionDrawable);
            if (reverseTransition) {
                transitionDrawable.reverseTransition(300);
            } else {
                transitionDrawable.startTransition(300);
            }
        }
    }

    /**
     * Converts a 0-100 score to the 0-1 fraction the circle takes, e.g. 85 becomes 0.85, animated
     * over duration ms.
     */
    private void updateScoreCircleView(int score, int duration) {
        if (mScoreCirleView != null) {
            mScoreCirleView.increaseProgressWithAnimation(score / 100.0f, duration);
        }
    }

    /**
     * Resets for a new exam. It turns the wave on, empties the circle, clears the number, starts
     * the 30 s progress sweep, recentres the score group, shows the status text and hides the
     * operation area.
     */
    public void onExamStart() {
        if (mWaveView != null) {
            mWaveView.startAnimating();
        }
        if (mScoreCirleView != null) {
            mScoreCirleView.setProgress(0);
        }
        if (mScoreView != null) {
            mScoreView.clearNumber();
        }
        if (mProgressBar != null) {
            mProgressBar.increaseProgressWithAnimation(0, 100, SCAN_NORMAL_TIME);
        }

        offsetScoreViewToCenter();
        setExamStateTextVisible(true);
        setOperationAreaVisible(false);
        setProgressBarVisible(true);

        // Clearing the cached rects stops onLayout from pinning the areas to their post-shrink
        // bounds, so the recentring above takes effect.
        mOldOperationAreaRect = null;
        mOldScoreAreaRect = null;

        // Starting value shown while scanning; progress callbacks replace it.
        mScore = 60;
        updateScore(mScore);
    }

    /**
     * Only moves the number; background, circle and progress bar are left as they are.
     */
    public void onExamProgress(int score) {
        mScore = score;
        updateScore(mScore);
    }

    /**
     * Ends the exam and starts the finishing chain. The number jumps to the final score without
     * scrolling, the status text hides, the progress bar stops and fades over 300 ms, and the
     * circle fills over 500 ms.
     */
    public void onExamFinished(int score) {
        mScore = score;
        updateBackground(mScore);
        mScoreView.scrollToNumberImmediately(mScore);
        setExamStateTextVisible(false);

        mProgressBar.stopAnimation();
        startProgressBarDismissAnimation();

        updateScoreCircleView(mScore, 500);

        // The 500 ms delay equals the circle fill duration, so the wave stops and the slide left
        // begins as the circle completes; the slide's end in turn triggers the shrink.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mWaveView.stopAnimating();
                offsetScoreViewToLeft();
            }
        }, 500);
    }

    /**
     * Acts only when the status equals EXAM_FINISH; null or other statuses leave the view
     * unchanged. Unlike onExamFinished, it fills the bar to 100 at once, uses a 300 ms circle fill
     * and starts neither the slide nor the shrink.
     */
    public void onOptimizationProgress(ExamManager.ExamInfo examInfo) {
        if (examInfo != null) {
            if (examInfo.examStatus == ExamManager.ExamInfo.EXAM_FINISH) {
                mScore = examInfo.examScore;
                mScoreView.scrollToNumberImmediately(mScore);
                updateScoreCircleView(mScore, 300);
                mProgressBar.setProgressImmediately(100);
                updateBackground(mScore);
                startProgressBarDismissAnimation();
            }
        }
    }

    /**
     * GONE, so the status text takes no space below the number while hidden.
     */
    private void setExamStateTextVisible(boolean show) {
        if (mStateTextView != null) {
            mStateTextView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the bar's height, so the bottom frame does not collapse when the bar is
     * hidden.
     */
    private void setProgressBarVisible(boolean visible) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Slides the score group by a translation of destX minus its current left. Example: a group
     * left of 300, this view's left of 0 and a padding dimension of 40 give a move of -260 px over
     * 500 ms.
     */
    private void offsetScoreViewToLeft() {
        final int originalX = mScoreViewGroup.getLeft();
        int destX = this.getLeft()
                + ResUtil.getInstance(getContext()).getDimen("score_view_tranlated_padding");
        Animation animation = new TranslateAnimation(0, destX - originalX, 0, 0);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing. At the end the animation is cleared
                // and the group is re-laid out with a left margin equal to the padding and
                // vertical centring, which keeps it where the slide ended.
                mScoreViewGroup.clearAnimation();
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.setMargins(
                        ResUtil.getInstance(getContext()).getDimen("score_view_tranlated_padding"), 0,
                        0, 0);
                mScoreViewGroup.setLayoutParams(lp);
                // Posting the shrink defers it to a later message, giving the new layout params a
                // chance to apply before shrinkWithAnimation reads the group's bounds.
                mScoreViewGroup.postInvalidate();

                // 比分移动完成后，开启缩小动画
                ScoreDisplayView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        shrinkWithAnimation();
                    }
                });
            }
        });
        mScoreViewGroup.startAnimation(animation);
    }

    /**
     * Replaces the group's params so only CENTER_IN_PARENT applies, dropping the left margin and
     * CENTER_VERTICAL set after the slide.
     */
    private void offsetScoreViewToCenter() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mScoreViewGroup.setLayoutParams(lp);
        mScoreViewGroup.postInvalidate();
    }

    /**
     * Builds the score group (status text, number, circle and wave, all centred in it) and the
     * bottom progress frame. Children added later draw on top, so the circle and wave are drawn
     * over the number.
     */
    private void initScoreArea(Context context) {
        ResUtil resUtil = ResUtil.getInstance(context);

        // 存放比分相关View的容器
        mScoreViewGroup = new RelativeLayout(context);
        mScoreViewGroup.setId(VIEW_ID_SCORE_VIEW_GROUP);
        LayoutParams scoreViewGroupLayoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mScoreViewGroup.setLayoutParams(scoreViewGroupLayoutParams);
        this.addView(mScoreViewGroup);

        // 比分内容
        mScoreView = new ScrollableScoreView(context);
        mScoreView.setId(VIEW_ID_SCORE_VIEW);

        mStateTextView = new TextView(context);


        // 检测中statue
        mStateTextView.setText(resUtil.getString("clearmaster_examing"));
        mStateTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resUtil.getDimen("score_state_text_size"));
        mStateTextView.setTextColor(Color.WHITE);
        LayoutParams stateTextLP = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // BELOW can name mScoreView before it is added, because RelativeLayout resolves sibling
        // ids at layout time; onLayout also repositions this text using the same margin.
        stateTextLP.addRule(RelativeLayout.BELOW, mScoreView.getId());
        stateTextLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        stateTextLP.setMargins(0, resUtil.getDimen("score_state_text_margin_top"), 0, 0);
        mStateTextView.setLayoutParams(stateTextLP);
        mScoreViewGroup.addView(mStateTextView);

        // The number's height is fixed to the value ScrollableScoreView reports, and its width
        // wraps its content.
        LayoutParams scoreViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                mScoreView.getLayoutHeight());
        scoreViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mScoreView.setLayoutParams(scoreViewLayoutParams);
        mScoreViewGroup.addView(mScoreView);


        /**
         * 添加白色完成度circle
         */
        mScoreCirleView = new CircularProgressBar(context);
        int strokeWidth = resUtil.getDimen("score_circle_storke_width");
        mScoreCirleView.setWheelSize(strokeWidth);
        mScoreCirleView.setProgressBackgroundColor(Color.TRANSPARENT);
        mScoreCirleView.setProgressColor(0xB2FFFFFF);
        mScoreCirleView.setThumbDrawable(BitmapUtil.getDrawable(context, "circle_progress_bar_thumb.png"));
        int circleRadius = resUtil.getDimen("score_circle_radius");
        // Square sized to the diameter, twice the radius dimension.
        LayoutParams circleViewLayoutParams = new LayoutParams(circleRadius * 2, circleRadius * 2);
        circleViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mScoreCirleView.setLayoutParams(circleViewLayoutParams);
        mScoreViewGroup.addView(mScoreCirleView);

        /**
         * 扫描中动画 wave View
         */
        int waveStrokeWidth = resUtil.getDimen("wave_stroke_width");
        mWaveView = new WaveView(context, waveStrokeWidth);
        // 设置动画半径
        mWaveView.setWaveRadius(resUtil.getDimen("wave_radius"));
        // 设置动画扩大后半径
        mWaveView.setWaveScaledRadius(resUtil.getDimen("wave_scale_radius"));
        mWaveView.setWaveColor(0xFFFFFFFF);
        mWaveView.setMaxAlpha(100);

        LayoutParams waveViewLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        waveViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWaveView.setLayoutParams(waveViewLayoutParams);
        mScoreViewGroup.addView(mWaveView);

        // 底部的进度条
        mProgressText = new TextView(getContext());
        // Single line with an ellipsis, so long captions are cut instead of wrapping beyond the
        // bar's height.
        mProgressText.setEllipsize(TextUtils.TruncateAt.END);
        mProgressText.setTextColor(Color.WHITE);
        mProgressText.setSingleLine();
        int txtSize = resUtil.getDimen("score_progress_text_size");
        mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        mProgressText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        FrameLayout.LayoutParams textViewLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textViewLP.setMargins(resUtil.getDimen("clearmaster_margin"), 0, 0, 0);
        mProgressText.setLayoutParams(textViewLP);

        // Starts full (100 of 100), so the bar shows as complete before any exam runs.
        mProgressBar = new ExamProgressBar(getContext());
        mProgressBar.setMax(100);
        mProgressBar.setProgress(100);
        FrameLayout.LayoutParams progressBarLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mProgressBar.setLayoutParams(progressBarLayoutParams);

        // The frame is pinned to the bottom of this view; the bar is added first so the caption is
        // drawn over it.
        mProgressBarFrame = new FrameLayout(getContext());
        RelativeLayout.LayoutParams frameLy = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLy.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(mProgressBarFrame, frameLy);
        mProgressBarFrame.addView(mProgressBar);
        mProgressBarFrame.addView(mProgressText);
    }

    /**
     * Builds the operation area, a vertical LinearLayout holding the two info lines and the
     * button. Text and button sizes come from dimensions, with alternatives on one device brand
     * chosen by model prefix.
     */
    private void initOperationArea(Context context) {
        ResUtil resUtil = ResUtil.getInstance(context);

        int margin = resUtil.getDimen("clearmaster_margin");
        // 适配处理
        int txtSize = resUtil.getDimen("clearmaster_exam_txt");
        int btnW = resUtil.getDimen("clearmaster_exam_btn_w");
        int btnH = resUtil.getDimen("clearmaster_exam_btn_h");
        // Brand and model are lowercased before comparison. The first prefix replaces text size,
        // width and height, the second only width and height, and the third text size and width;
        // other models keep the defaults.
        if (MOBILE_BRAND.equals(android.os.Build.BRAND.toLowerCase())) {
            if (android.os.Build.MODEL.toLowerCase().startsWith(MOBILE_MX3)) {// MX3
                txtSize = resUtil.getDimen("clearmaster_exam_txt_mx3");
                btnW = resUtil.getDimen("clearmaster_exam_btn_w_mx3");
                btnH = resUtil.getDimen("clearmaster_exam_btn_h_mx3");
            } else if (android.os.Build.MODEL.toLowerCase().startsWith(MOBILE_MX2)) {// MX2
                btnW = resUtil.getDimen("clearmaster_exam_btn_w_mx2");
                btnH = resUtil.getDimen("clearmaster_exam_btn_h_mx2");
            } else if (android.os.Build.MODEL.toLowerCase().startsWith(MOBILE_MX)) {// MX
                txtSize = resUtil.getDimen("clearmaster_exam_txt_mx");
                btnW = resUtil.getDimen("clearmaster_exam_btn_w_mx");
            }
        }

        mOperationArea = new LinearLayout(context);

        LayoutParams operationAreaLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        operationAreaLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // RIGHT_OF uses the score group's id, so this area fills the width left after the score
        // group.
        operationAreaLayoutParams.addRule(RelativeLayout.RIGHT_OF, VIEW_ID_SCORE_VIEW_GROUP);
        mOperationArea.setOrientation(LinearLayout.VERTICAL);
        mOperationArea.setLayoutParams(operationAreaLayoutParams);

        mOperationTipsArea = new LinearLayout(context);
        LinearLayout.LayoutParams llytop = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llytop.leftMargin = margin;
        llytop.rightMargin = margin;
        mOperationTipsArea.setOrientation(LinearLayout.VERTICAL);
        mOperationTipsArea.setLayoutParams(llytop);

        mDisplayInfoLine1 = new TextView(context);
        LinearLayout.LayoutParams tvMemParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDisplayInfoLine1.setLayoutParams(tvMemParam);
        mDisplayInfoLine1.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mDisplayInfoLine1.setTextColor(Color.WHITE);
        mDisplayInfoLine1.setSingleLine();
        mDisplayInfoLine1.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        mOperationTipsArea.addView(mDisplayInfoLine1);

        mDisplayInfoLine2 = new TextView(context);
        LinearLayout.LayoutParams tvRubParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mDisplayInfoLine2.setLayoutParams(tvRubParam);
        mDisplayInfoLine2.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mDisplayInfoLine2.setTextColor(Color.WHITE);
        mDisplayInfoLine2.setSingleLine();
        mDisplayInfoLine2.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        mOperationTipsArea.addView(mDisplayInfoLine2);
        mOperationArea.addView(mOperationTipsArea);

        // The initial label reuses the examining string; callers can change it through
        // getOperationButton.
        mOperationButton = new Button(context);
        LinearLayout.LayoutParams btnExamParam = new LinearLayout.LayoutParams(
                btnW, btnH);
        btnExamParam.topMargin = margin;
        btnExamParam.leftMargin = margin;
        btnExamParam.rightMargin = margin;
        mOperationButton.setLayoutParams(btnExamParam);
        mOperationButton.setBackgroundDrawable(BitmapUtil.getBgSelector(
                context, "exam_btn_fix.9.png", "exam_btn_fix_press.9.png"));

        mOperationButton.setText(resUtil.getString("clearmaster_examing"));
        mOperationButton.setTextColor(Color.WHITE);
        mOperationButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        mOperationButton.setPadding(0, 0, 0, 0);
        // Added with the same params object already set on it, so size and margins stay as
        // configured.
        mOperationArea
                .addView(mOperationButton, btnExamParam);

        this.addView(mOperationArea);
    }

    /**
     * Pops a view in from zero to full size about its centre over 600 ms. The overshoot tension of
     * 2 makes it grow slightly past full size before settling; null views are ignored.
     */
    private void loadScaleAnim(View view) {
        if (view == null) {
            return;
        }
        AnimationSet fastStart = new AnimationSet(true);
        ScaleAnimation sa = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        fastStart.addAnimation(sa);
        fastStart.setInterpolator(new OvershootInterpolator(2f));
        fastStart.setDuration(600);
        view.startAnimation(fastStart);
    }

    /**
     * Fades a view from transparent to opaque over 600 ms; null is ignored.
     */
    private void loadAlphaAnim(View view) {
        if (view == null) {
            return;
        }
        AlphaAnimation aa = new AlphaAnimation(0f, 1.0f);
        aa.setDuration(600);
        view.startAnimation(aa);
    }

    /**
     * INVISIBLE rather than GONE keeps the area measured and laid out, so its hit rect is valid
     * when the shrink caches it.
     */
    private void setOperationAreaVisible(boolean visible) {
        mOperationArea.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Lets callers attach a click listener to the button or set its text.
     */
    public Button getOperationButton() {
        return mOperationButton;
    }

    /**
     * 在扫描完成以后更新提示文字
     *
     * @param memorySize  内存垃圾大小
     * @param rubbishSize 文件磁盘垃圾大小
     */
    public void updateScanFinishedDisplayInfo(long memorySize, long rubbishSize) {
        ResUtil resUtil = ResUtil.getInstance(getContext());
        if (rubbishSize > 0 && memorySize > 0) {
            String mem = resUtil.getString("clearmaster_scan_tips_1", getSize(memorySize));
            String rub = resUtil.getString("clearmaster_scan_tips_2", getSize(rubbishSize));
            mDisplayInfoLine1.setText(mem);
            mDisplayInfoLine2.setText(rub);
        } else if (rubbishSize > 0 && memorySize == 0) {
            String mem = resUtil.getString("clearmaster_scan_tips_4", getSize(rubbishSize));
            String rub = resUtil.getString("clearmaster_scan_tips_2", getSize(rubbishSize));
            mDisplayInfoLine1.setText(mem);
            mDisplayInfoLine2.setText(rub);
        } else if (rubbishSize == 0 && memorySize > 0) {
            String mem = resUtil.getString("clearmaster_scan_tips_1", getSize(memorySize));
            String rub = resUtil.getString("clearmaster_scan_tips_3");
            mDisplayInfoLine1.setText(mem);
            mDisplayInfoLine2.setText(rub);
        } else {
            String mem = resUtil.getString("clearmaster_scan_tips_4", getSize(rubbishSize));
            String rub = resUtil.getString("clearmaster_scan_tips_3");
            mDisplayInfoLine1.setText(mem);
            mDisplayInfoLine2.setText(rub);
        }
    }

    /**
     * 在完成以后显示清理的信息
     *
     * @param clearedMemSize     已经清理的内存大小
     * @param clearedRubbishSize 已经清理的文件大小
     */
    public void updateCleanFinishedDisplayInfo(long clearedMemSize, long clearedRubbishSize) {
        ResUtil resUtil = ResUtil.getInstance(getContext());
        if (clearedRubbishSize > 0 && clearedMemSize > 0) {
            String mem = resUtil.getString("clearmaster_fixed_tips_1", getSize(clearedMemSize));
            String rub = resUtil.getString("clearmaster_fixed_tips_2", getSize(clearedRubbishSize));
            mDisplayInfoLine1.setText(Html.fromHtml(mem));
            mDisplayInfoLine2.setText(Html.fromHtml(rub));
        } else if (clearedRubbishSize > 0 && clearedMemSize == 0) {
            String rub = resUtil.getString("clearmaster_fixed_tips_2", getSize(clearedRubbishSize));
            mDisplayInfoLine2.setText(Html.fromHtml(rub));
        } else if (clearedRubbishSize == 0 && clearedMemSize > 0) {
            String mem = resUtil.getString("clearmaster_fixed_tips_1", getSize(clearedMemSize));
            mDisplayInfoLine1.setText(Html.fromHtml(mem));
        } else {
            String mem = resUtil.getString("clearmaster_fixed_tips_4");
            String rub = resUtil.getString("clearmaster_fixed_tips_3");
            mDisplayInfoLine1.setText(mem);
            mDisplayInfoLine2.setText(rub);
        }
    }

    /**
     * Null clears the caption; the progress dismiss animation uses this.
     */
    public void updateProgressText(String text) {
        if (mProgressText != null) {
            mProgressText.setText(text);
        }
    }

    /**
     * Makes the bar visible first, since the dismiss animation leaves it INVISIBLE.
     */
    public void startProgressBarAnimation(int fromProgress, int toProgress, int duration) {
        if (mProgressBar != null) {
            //重置为可见
            setProgressBarVisible(true);
            mProgressBar.increaseProgressWithAnimation(fromProgress, toProgress, duration);
        }
    }

    /**
     * Fades the whole bottom frame out over 300 ms. At the end the caption is cleared and the bar
     * hidden, then the frame's animation is cleared, which returns the frame to full opacity with
     * its content now empty or hidden.
     */
    private void startProgressBarDismissAnimation() {
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateProgressText(null);
                setProgressBarVisible(false);
                if (mProgressBarFrame != null) {
                    mProgressBarFrame.clearAnimation();
                }
            }
        });

        if (mProgressBarFrame != null) {
            mProgressBarFrame.startAnimation(animation);
        }
    }

    /**
     * Formats a byte count with at most one decimal and a unit letter. Thresholds are strict:
     * 1,048,576 bytes is not above MEGABYTE, so it prints 1024K, while 1,572,864 prints 1.5M.
     * Sizes under 1 KB still use K, e.g. 512 prints 0.5K. Dividing by powers of 1024 always gives
     * a terminating decimal, so BigDecimal.divide without a rounding mode does not throw here.
     */
    private String getSize(long size) {

        StringBuilder szBdr = new StringBuilder();
        BigDecimal bigDec = BigDecimal.valueOf(size);
        //指定结果小数点位数和格式化方式
        final DecimalFormat dFormat = new DecimalFormat("0.#");

        double newSz;

        if (size > GIGABYTE) {
            newSz = bigDec.divide(BigDecimal.valueOf(GIGABYTE)).doubleValue();
            szBdr.append("G");

        } else if (size > MEGABYTE) {
            newSz = bigDec.divide(BigDecimal.valueOf(MEGABYTE)).doubleValue();
            szBdr.append("M");
        } else {
            newSz = bigDec.divide(BigDecimal.valueOf(KILOBYTE)).doubleValue();
            szBdr.append("K");
        }

        //应用自动结果小数点方式。
        szBdr.insert(0, dFormat.format(newSz));
        return szBdr.toString();
    }

    /**
     * Runs after the normal RelativeLayout pass and places the status text a fixed margin below
     * the number's bottom. While the cached rects exist, it overrides both areas' bounds so the
     * shrink's per-frame height changes cannot re-centre them.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mScoreView != null) {
            int scoreViewBottom = mScoreView.getBottom();
            if (mStateTextView != null) {
                int marginTop = ResUtil.getInstance(getContext()).getDimen("score_state_text_margin_top");
                mStateTextView.layout(mStateTextView.getLeft(), scoreViewBottom + marginTop,
                        mStateTextView.getRight(), scoreViewBottom + marginTop + mStateTextView.getHeight());
            }
        }

        if (mScoreViewGroup != null && mOldScoreAreaRect != null) {
            // 调整比分区域的位置和宽度
            mScoreViewGroup.layout(mOldScoreAreaRect.left, mOldScoreAreaRect.top, mOldScoreAreaRect.right, mOldScoreAreaRect.bottom);
        }
        if (mOperationArea != null && mOldOperationAreaRect != null) {
            // 调整按钮区域的位置和宽度
            mOperationArea.layout(mOldOperationAreaRect.left, mOldOperationAreaRect.top, mOldOperationAreaRect.right, mOldOperationAreaRect.bottom);
        }

        // Releases the finished shrink animation: the listener is dropped so it cannot fire again,
        // and the view's animation is cleared.
        if (mShrinkAnimation != null && getAnimation() == mShrinkAnimation && mShrinkAnimation.hasEnded()) {
            mShrinkAnimation.setAnimationListener(null);
            clearAnimation();
            // Since we aren't going to use it anymore.So set it to null
            mShrinkAnimation = null;
        }
    }

    /**
     * 进行缩小动画效果
     */
    private void shrinkWithAnimation() {
        getHeight();
        // The target bottom is this view's top plus the score group's bottom, so the final height
        // equals the score group's bottom. Example: top 0, bottom 600 and group bottom 400 give a
        // diff of -200.
        final int oldBottom = getBottom();
        int newBottom = getTop() + mScoreViewGroup.getBottom();
        final int diff = newBottom - oldBottom;
        // Each frame sets this view's height to oldBottom plus diff times the interpolated time,
        // minus top; in the example, time 0.5 gives a height of 500. The params object is captured
        // once when the animation is created, and each setLayoutParams call requests a new layout,
        // so onLayout runs every frame.
        mShrinkAnimation = new Animation() {
            final ViewGroup.LayoutParams lp = getLayoutParams();

            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                int newBottom = oldBottom + (int) (diff * interpolatedTime);
                lp.height = newBottom - getTop();
                ScoreDisplayView.this.setLayoutParams(lp);
            }
        };
        // An overshoot tension of 3 drives the interpolated time briefly past 1, so the height
        // dips below its target before settling.
        mShrinkAnimation.setInterpolator(new OvershootInterpolator(3f));
        mShrinkAnimation.setDuration(600);
        mShrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //设置动画的原始和目标大小
                mOldScoreAreaRect = new Rect();
                // Bounds are cached as the animation starts, while the view still has its full
                // height and both areas sit in their laid-out places.
                mScoreViewGroup.getHitRect(mOldScoreAreaRect);
                mOldOperationAreaRect = new Rect();
                mOperationArea.getHitRect(mOldOperationAreaRect);

                // Removing the centring rules leaves the cached rects, applied in onLayout, as the
                // only positioning while the height changes.
                RelativeLayout.LayoutParams scoreAreaLP = ((RelativeLayout.LayoutParams) mScoreViewGroup.getLayoutParams());
                if (scoreAreaLP != null) {
                    scoreAreaLP.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    scoreAreaLP.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    scoreAreaLP.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                }

                RelativeLayout.LayoutParams operationAreaLP = ((RelativeLayout.LayoutParams) mOperationArea.getLayoutParams());
                if (operationAreaLP != null) {
                    operationAreaLP.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    operationAreaLP.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    operationAreaLP.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                }

                //加载tip和button的动画
                loadScaleAnim(mOperationTipsArea);
                loadAlphaAnim(mOperationButton);

                setOperationAreaVisible(true);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Notifies the registered listener, if any, that the shrink has finished.
                if (mShrinkAnimListener != null) {
                    mShrinkAnimListener.onShrinkAnimEnd();
                }
            }
        });
        startAnimation(mShrinkAnimation);

    }

    /**
     * Holds one listener; setting another replaces it, and null disables the callback.
     */
    public void setShrinkAnimListener(ShrinkAnimListener listener) {
        this.mShrinkAnimListener = listener;
    }

    /**
     * 缩小动画的监听
     */
    public interface ShrinkAnimListener {
        /**
         * Callbacks for the height-collapse animation that ends the finishing sequence.
         */
        public void onShrinkAnimStart();

        public void onShrinkAnimEnd();
    }

}
