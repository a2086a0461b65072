package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;

/**
 * LinearLayout that holds a content view and scrolls itself, not the content, to show an
 * overscroll pull from either end.
 */
public abstract class TXScrollViewBase extends LinearLayout {

    public enum ScrollMode {
        PULL_FROM_START, PULL_FROM_END, BOTH, NONE;

        /** The attribute value: 1 start, 2 end, 3 both, anything else none. */
        static ScrollMode fromValue(int value) {
            switch (value) {
                case 1:
                    return PULL_FROM_START;
                case 2:
                    return PULL_FROM_END;
                case 3:
                    return BOTH;
                default:
                    return NONE;
            }
        }
    }

    public enum ScrollDirection {
        SCROLL_DIRECTION_VERTICAL, SCROLL_DIRECTION_HORIZONTAL;

        static ScrollDirection fromValue(int value) {
            return value == 1 ? SCROLL_DIRECTION_HORIZONTAL : SCROLL_DIRECTION_VERTICAL;
        }
    }

    public interface ISmoothScrollRunnableListener {
        void onSmoothScrollFinished();
    }

    /** Scrolls the view from one value to another over the duration, then tells the listener. */
    static class SmoothScrollRunnable implements Runnable {
        private final TXScrollViewBase view;
        private final int from;
        private final int to;
        private final long duration;
        private final ISmoothScrollRunnableListener listener;
        private final android.view.animation.Interpolator interpolator = new android.view.animation.DecelerateInterpolator();
        private long start = -1;
        private boolean running = true;

        SmoothScrollRunnable(TXScrollViewBase view, int from, int to, long duration, ISmoothScrollRunnableListener listener) {
            this.view = view;
            this.from = from;
            this.to = to;
            this.duration = duration;
            this.listener = listener;
        }

        public void run() {
            if (start == -1) {
                start = System.currentTimeMillis();
            }
            float t = duration <= 0 ? 1f : Math.min(1f, (System.currentTimeMillis() - start) / (float) duration);
            int value = from + Math.round((to - from) * interpolator.getInterpolation(t));
            if (view.scrollDirection == ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
                view.scrollTo(value, 0);
            } else {
                view.scrollTo(0, value);
            }
            if (running && t < 1f) {
                view.postOnAnimation(this);
            } else if (running && listener != null) {
                listener.onSmoothScrollFinished();
            }
        }

        void stop() {
            running = false;
            view.removeCallbacks(this);
        }
    }

    public enum ScrollState {
        ScrollState_Initial, ScrollState_FromStart, ScrollState_FromEnd
    }
    protected boolean isPulling = false;
    protected TXScrollViewBase.ScrollState scrollState = TXScrollViewBase.ScrollState.ScrollState_Initial;
    protected TXScrollViewBase.ScrollMode scrollMode = TXScrollViewBase.ScrollMode.BOTH;
    protected TXScrollViewBase.ScrollDirection scrollDirection = TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL;
    protected PointF startPoint = new PointF(0, 0);
    protected PointF currentPoint = new PointF(0, 0);
    private int touchSlop = 0;
    Interpolator interpolator = new DecelerateInterpolator();

    protected FrameLayout contentContainer;
    protected View contentView;
    /** The content view under the name the list views read it by. */
    protected View scrollContentView;
    private TXScrollViewBase.SmoothScrollRunnable smoothScrollRunnable = null;



    private View customView = null;

    public TXScrollViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute index 1 is the direction, defaulting to 0; index 0 is the mode, defaulting to
        // 0x03.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TXScrollViewBase);
        if (ta != null) {
            // we have a TypedArray we can check attribute
            scrollDirection = TXScrollViewBase.ScrollDirection.fromValue(ta.getInt(1, 0));
            scrollMode = TXScrollViewBase.ScrollMode.fromValue(ta.getInt(0, 0x03));
            ta.recycle();
        }
        // Runs from the constructor, so subclass overrides execute before the subclass's own field
        // initializers.
        initView(context);
    }

    public TXScrollViewBase(Context context, TXScrollViewBase.ScrollDirection scrollDirection, TXScrollViewBase.ScrollMode scrollMode) {
        super(context);
        this.scrollDirection = scrollDirection;
        this.scrollMode = scrollMode;
        initView(context);
    }

    protected void initView(Context context) {
        // here set a default orientation of the whole layout
        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            this.setOrientation(LinearLayout.HORIZONTAL);
        } else {
            this.setOrientation(LinearLayout.VERTICAL);
        }
        this.setGravity(Gravity.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        contentView = createContentView(context);
        scrollContentView = contentView;
        setupContentContainer(context, contentView);
    }


    /**
     * The custom view is overlaid on top of the content, and passing null only removes the
     * previous one. Without a container this call does nothing.
     */
    public void setCustomView(View view) {
        if (contentContainer != null) {
            if (customView != null) {
                contentContainer.removeView(customView);
            }
            customView = view;
            if (customView != null) {
                contentContainer.addView(customView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                customView.bringToFront();
            }
        }
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isPulling = false;
                break;
            default: {
                if (isPulling && event.getAction() != MotionEvent.ACTION_DOWN) {
                    // when we already into pulling state
                    // just return true here, do not need judge.
                    intercept = true;
                    break;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        if (canPull()) {
                            currentPoint.x = startPoint.x = event.getX();
                            currentPoint.y = startPoint.y = event.getY();
                            isPulling = false;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (!canPull()) { // judge whether need a pull action
                            break;
                        }
                        // read current touch point
                        float x = event.getX();
                        float y = event.getY();

                        float deltaValue;
                        float deltaOtherValue;
                        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
                            deltaValue = x - currentPoint.x;
                            deltaOtherValue = y - currentPoint.y;
                        } else {
                            deltaValue = y - currentPoint.y;
                            deltaOtherValue = x - currentPoint.x;
                        }

                        float absDiff = Math.abs(deltaValue);
                        // scroll direction is different from current scroll gesture
                        // just justify invalid here.
                        if (absDiff > touchSlop && absDiff > Math.abs(deltaOtherValue)) {
                            if (deltaValue >= 1.0f && isReadyForPullStart()) { // we can begin pull from start
                                currentPoint.x = x;
                                currentPoint.y = y;
                                isPulling = true;
                                scrollState = TXScrollViewBase.ScrollState.ScrollState_FromStart;
                            }
                            if (deltaValue <= -1.0f && isReadyForPullEnd()) { // we can begin pull from end
                                // update current point info
                                currentPoint.x = x;
                                currentPoint.y = y;
                                isPulling = true;
                                scrollState = TXScrollViewBase.ScrollState.ScrollState_FromEnd;
                            }
                        }
                        break;
                    default:
                        break;

                }

                // return current state
                intercept = isPulling;
                break;
            }
        }
        return intercept;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        boolean touched = false;
        // A down event that touches a screen edge is ignored.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ev.getEdgeFlags() != 0)) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touched = handleTouchUp();
                break;

            case MotionEvent.ACTION_DOWN: {
                if (canPull()) {
                    currentPoint.x = startPoint.x = ev.getX();
                    currentPoint.y = startPoint.y = ev.getY();
                    touched = true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isPulling) {
                    currentPoint.x = ev.getX();
                    currentPoint.y = ev.getY();
                    onScrollMove();
                    touched = true;
                }
                break;
            }
            default:
                break;
        }
        return touched;
    }


    protected boolean handleTouchUp() {
        boolean touched = true;
        if (isPulling) {
            isPulling = false;
            smoothScrollToPosition(0);
        } else {
            touched = false;
        }
        return touched;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // on this point, we do not need handle old value
        // we always care the new w & h of this view.
        super.onSizeChanged(w, h, oldw, oldh);
        // in this side, we should maintain itself size
        updateLayoutSize(w, h);

        // do steps on layout next time
        this.post(new ScrollLayoutRunnable(this));
    }

    protected void updateLayoutSize(int width, int height) {
        setContentSize(width, height);
    }

    // half of the view size along the scroll direction
    protected int getHalfScrollSize() {
        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            return Math.round(getWidth() / 2.0f);
        } else {
            return Math.round(getHeight() / 2.0f);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != null && contentView != null && contentView instanceof ViewGroup) {
            ((ViewGroup) contentView).addView(child, index, params);
        }
    }

    // this method will directly append subView to current ScrollView
    // not at its content
    protected void addViewDirect(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    // important !!!
    // react size change
    final protected void setContentSize(int width, int height) {
        // now we begin update contentView's layout params
        // we must make sure its parent layout params is -1,-1
        // so that the content view can fill the parent size
        if (contentContainer != null) { // its layout params must be a linear layout params
            LayoutParams lp = (LayoutParams) contentContainer.getLayoutParams();
            if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
                if (lp.width != width) {
                    lp.width = width;
                    contentContainer.requestLayout();
                }
            } else {
                if (lp.height != height) {
                    lp.height = height;
                    contentContainer.requestLayout();
                }
            }
        }
    }

    // we do 2 times of setup
    // step 1: create a FrameLayout as container of contentView
    //         content view is used to hold all the views(contains scrollBars)
    // step 2: set FrameLayout's params as (-1,-1) : match parent.
    //         and append it to outside container.
    private void setupContentContainer(Context context, View contentView) {
        if (contentView != null) {
            contentContainer = new FrameLayout(context);
            contentContainer.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams fillParentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            super.addView(contentContainer, LayoutParams.MATCH_PARENT, fillParentLayoutParams);
        }
    }

    // subClass can override this method to setup which kind of scroll is
    // valid.
    protected boolean canPull() {
        return isReadyForPullStart() || isReadyForPullEnd();
    }

    // react the scroll action
    // return the actual scroll value that occurred.
    // this scroll value will be applied not to contentView
    // but to outside container
    // Of course, subclass can override this method to provide its own
    // scrollMove actions.
    protected int onScrollMove() {
        int newScrollValue;

        float or;
        float cr;
        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            or = startPoint.x;
            cr = currentPoint.x;
        } else {
            or = startPoint.y;
            cr = currentPoint.y;
        }
        // process scroll from start
        if (scrollState == TXScrollViewBase.ScrollState.ScrollState_FromStart) {
            newScrollValue = Math.round(Math.min(or - cr, 0) / 2.0f);
        } else {
            newScrollValue = Math.round(Math.max(or - cr, 0) / 2.0f);
        }
        scrollContent(newScrollValue);
        return newScrollValue;
    }

    // scrolls this container, clamped to half of its size
    // in the scroll direction.
    protected void scrollContent(int newScrollState) {
        int maxScrollSize = getHalfScrollSize();
        // feedback a correct scroll value here
        newScrollState = Math.min(maxScrollSize, Math.max(-maxScrollSize, newScrollState));
        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            scrollTo(newScrollState, 0);
        } else {
            scrollTo(0, newScrollState);
        }
    }

    // for easy encapsulation of scroll function.
    public final void smoothScrollToPosition(int newScrollValue) {
        smoothScrollToPosition(newScrollValue, 200, 0, null);
    }

    // for easy encapsulation of scroll function.
    // and add scrollListener implementation.
    public final void smoothScrollToPosition(int newScrollValue, TXScrollViewBase.ISmoothScrollRunnableListener listener) {
        smoothScrollToPosition(newScrollValue, 200, 0, listener);
    }


    // stops any running smooth scroll and starts a new one
    // unless we are already at the target position
    public final void smoothScrollToPosition(int newScrollValue, long duration, long delayMillis, TXScrollViewBase.ISmoothScrollRunnableListener listener) {
        if (null != smoothScrollRunnable) {
            smoothScrollRunnable.stop();
        }

        int curScrollValue;
        if (scrollDirection == TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_HORIZONTAL) {
            curScrollValue = this.getScrollX();
        } else {
            curScrollValue = this.getScrollY();
        }

        if (curScrollValue != newScrollValue) {
            smoothScrollRunnable = new TXScrollViewBase.SmoothScrollRunnable(this, curScrollValue, newScrollValue, duration, listener);
            if (delayMillis > 0) {
                postDelayed(smoothScrollRunnable, delayMillis);
            } else {
                post(smoothScrollRunnable);
            }
        }
    }

    public void onScrollEnd() {

    }

    // ==========================================
    // abstract method region
    // the following methods should contain special implementation.
    // if not, the class extends this class has no practical function.
    // ==========================================

    // exact decide whether we can show scroll from left or top.
    abstract protected boolean isReadyForPullStart();

    // exact decide whether we can show scroll from right or bottom.
    abstract protected boolean isReadyForPullEnd();


    abstract protected View createContentView(Context context);
}
