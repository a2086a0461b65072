/*
 * Horizontal adapter list that creates children only where they overlap its width and queues
 * removed ones for reuse. The scroll position lives in nextX and currentX rather than in the
 * View's scroll. Each layout pass clamps currentX, takes dx = nextX - currentX, drops children
 * moved out of view, fills gaps at both edges from the adapter, then places children starting at
 * displayOffset. Flings run through a Scroller, and while it is unfinished each pass posts a
 * HorizontalListViewScrollRunnable. Gesture, data-change and scroll-runnable helpers are all given
 * this view.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * ListView like component that lays out it's items horizontally instead of
 * vertically.
 * 
 */
public class HorizontalListView extends AdapterView {

    /** Told where the list scrolled to, and its width against the width of all its items. */
    public interface OnScrollChangeListener {
        void onScrollChanged(int x);

        void onScrollRangeChanged(int width, int totalWidth, int scrollX);
    }

    // fields
    private static final String TAG = HorizontalListView.class.getSimpleName();

    protected ListAdapter adapter;
    /**
     * nextX is the position the children are laid out for; currentX is the target of the next
     * pass, and their difference is how far the children shift.
     */
    protected int nextX;
    protected int currentX;
    OnItemSelectedListener onItemSelectedListener;
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    public boolean scrollEnabled = true;
    // field, used to track what is displayed
    int leftViewIndex = -1;
    private int rightViewIndex = 0;
    /** 缓存View的数量 */
    private int maxCachedViews = 5;
    /**
     * The largest allowed currentX. It stays at Integer.MAX_VALUE until the last adapter item has
     * been added, then is set so that item's right edge meets this view's right edge.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * The left position of the first child; it becomes negative as that child scrolls partly off
     * the left side.
     */
    private int displayOffset = 0;

    /**
     * Removed children are offered here and polled as the convertView; when the queue is empty the
     * poll yields null and the adapter builds a new view.
     */
    private Queue recycledViews = new LinkedList();
    private HorizontalListView.OnScrollChangeListener scrollChangeListener = null;

    boolean dataChanged = false;

    /** 视图项之间的间距 */
    private int itemSpacing = 0;

    // layout item
    int maxChildHeight = -1;
    int lastChildWidth = 0;
    /**
     * An estimate, cleared on a data change and recomputed by positionChildren.
     */
    int totalWidth = 0;

    // touch dispatch
    private float touchDownX = 0;
    private float touchDownY = 0;
    /** 滚动角度的临界正切值（小于该角度视为横向滚动） */
    private float scrollAngleRatio = 0.577f;
    private int isScrolling = 0;

    /* override */

    public void setAdapter(Adapter adapter) {
        setListAdapter((ListAdapter) adapter);
    }

    public HorizontalListView(Context context) {
        super(context);
        resetState();
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resetState();
        scroller = new Scroller(getContext());
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    /**
     * Resets indexes and positions only; children, the recycle queue and totalWidth are left for
     * the caller.
     */
    private synchronized void resetState() {
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        nextX = 0;
        currentX = 0;

        maxX = Integer.MAX_VALUE;
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    public void setListAdapter(ListAdapter adapter) {
        // The observer moves from the old adapter to the new one, so the old adapter stops
        // notifying this list; with a null adapter onLayout lays out nothing.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(adapterObserver);
        }

        resetAndRelayout();
    }

    final synchronized void resetAndRelayout() {
        resetState();
        // Children are removed without being queued for reuse, so views from the previous adapter
        // are never passed back as convertView.
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
    }

    private void addAndMeasureChild(View child, int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Children without layout params get fill-parent params. viewPos -1 appends on the
            // right and 0 inserts at the left.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }

        addViewInLayout(child, viewPos, params, false);

        child.measure(child.getMeasuredWidth(), child.getMeasuredHeight());

        int height = child.getMeasuredHeight();
        // maxChildHeight only ever grows.
        if (maxChildHeight < height) {
            maxChildHeight = height;
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = right - left;
        if (adapter == null) {
            return;
        }

        // After a data or bounds change every child is dropped, but the old nextX is kept as
        // currentX. Unless the data changed (which zeroes totalWidth), it is clamped to totalWidth
        // - width: a total of 1500, a width of 400 and a position of 1300 give 1100.
        if (dataChanged || changed) {
            if (dataChanged) {
                totalWidth = 0;
                lastChildWidth = 0;
            }

            int oldCurrentX = nextX;

            resetState();
            removeAllViewsInLayout();

            currentX = oldCurrentX;
            if (totalWidth > 0 && currentX > totalWidth - width) {
                currentX = totalWidth - width;
            }
            dataChanged = false;
        }

        // A running fling overrides currentX with the scroller's position.
        if (scroller.computeScrollOffset()) {
            currentX = scroller.getCurrX();
        }

        // currentX is clamped into 0..maxX, and hitting either end stops a fling; the 0 check
        // comes last, so it wins when maxX is 0.
        if (maxX < 0) {
            maxX = 0;
        }

        if (currentX >= maxX) {
            currentX = maxX;
            scroller.forceFinished(true);
        }

        if (currentX <= 0) {
            currentX = 0;
            scroller.forceFinished(true);
        }

        // A positive target shift makes dx negative: from nextX 0 to currentX 50, dx is -50 and
        // the children move 50 pixels left.
        int dx = nextX - currentX;
        removeNonVisibleChildren(dx);
        fillList(dx);
        boolean viewChanged = positionChildren(dx);

        // Records the position now drawn, so the next pass measures its shift from here.
        nextX = currentX;

        if (!scroller.isFinished()) {
            post(new HorizontalListViewScrollRunnable(this));
        }
        // The listener gets nextX on every pass, and the range only when the width estimate
        // changed; the scroll x passed there is the View's own scroll, not nextX.
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(nextX);
            if (viewChanged) {
                scrollChangeListener.onScrollRangeChanged(width, totalWidth, getScrollX());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Reports the View's own scroll x, which layout here does not change, since children are
        // moved instead.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(l);
        }
    }

    /**
     * Fill the list on the right side and then on the left side, where filling
     * means to add and measure view items as far as possible.
     */
    private void fillList(final int offset) {
        View last;
        int edge;

        // Each side fills from the outer edge of its end child, or from 0 when there are none, so
        // an empty list fills rightwards from x 0.
        last = getChildAt(getChildCount() - 1);
        edge = last != null ? last.getRight() : 0;
        fillRight(edge, offset);

        last = getChildAt(0);
        if (last != null) {
            edge = last.getLeft();
        } else {
            edge = 0;
        }

        fillLeft(edge, offset);
    }

    private void fillRight(int rightEdge, final int offset) {

        // Stops when the next item would start at or past the right edge after the shift, when the
        // adapter is exhausted, or when the adapter returns null.
        while (rightEdge + offset < getWidth() && rightViewIndex < adapter.getCount()) {
            View view = adapter.getView(rightViewIndex, (View) recycledViews.poll(), this);
            if (view == null) {
                break;
            }
            addAndMeasureChild(view, -1);
            rightEdge += view.getMeasuredWidth();

            if (rightViewIndex == adapter.getCount() - 1) {
                // Example: with nextX 0, items 1000 pixels wide in total and a width of 400, maxX
                // is 600; items narrower than the view give a negative value, clamped to 0.
                maxX = nextX + rightEdge - getWidth();
            }

            if (maxX < 0) {
                maxX = 0;
            }
            rightViewIndex++;
        }
    }

    private void fillLeft(int leftEdge, final int offset) {

        // A positive leftEdge + offset means a gap on the left; each item added at the front moves
        // displayOffset left by its width, so it is placed before the old first child.
        while (leftEdge + offset > 0 && leftViewIndex >= 0) {
            View view = adapter.getView(leftViewIndex, (View) recycledViews.poll(), this);
            if (view == null) {
                break;
            }
            addAndMeasureChild(view, 0);
            leftEdge -= view.getMeasuredWidth();
            leftViewIndex--;
            displayOffset -= view.getMeasuredWidth();
        }
    }

    // 移除不在屏幕上的视图
    private void removeNonVisibleChildren(final int offset) {
        View child = getChildAt(0);

        // A child whose right edge is at or left of 0 after the shift is gone; displayOffset grows
        // by its width so the children that remain keep their positions.
        while (child != null && child.getRight() + offset <= 0) {
            displayOffset += child.getMeasuredWidth();
            recycledViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        // A child pushed past the right edge is dropped and rightViewIndex steps back, so
        // fillRight adds that item again later.
        while (child != null && child.getLeft() + offset >= getWidth()) {
            recycledViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    // reposition child
    private boolean positionChildren(final int offset) {
        boolean ret = false;
        int childCount = getChildCount();
        // Children are laid out from displayOffset at top 0, one after another, with itemSpacing
        // between them.
        if (childCount > 0) {
            displayOffset += offset;
            int childLeft = displayOffset;
            for (int idx = 0; idx < childCount; idx++) {
                View child = getChildAt(idx);
                lastChildWidth = child.getMeasuredWidth();
                int top = 0;
                child.layout(childLeft, top, childLeft + lastChildWidth, top + child.getMeasuredHeight());
                childLeft += lastChildWidth + itemSpacing;
            }
        }

        int oldTotalWidth = totalWidth;
        // The total width is estimated once, from the last child's width, as if every item had
        // that width: 10 items of 120 with no spacing give 1200. The method returns true when this
        // estimate changes.
        if (adapter != null && totalWidth <= 0) {
            totalWidth = adapter.getCount() * lastChildWidth - itemSpacing;
        }

        if (oldTotalWidth != totalWidth) {
            ret = true;
        }

        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Both calls run before their results are combined, so the gesture detector sees every
        // event even when a child consumes it.
        boolean touched = super.dispatchTouchEvent(ev);
        boolean gestured = gestureDetector.onTouchEvent(ev);
        return touched | gestured;
    }

    /**
     * Implements scrolling by touch being release, and keep scrolling to catch
     * up the finger
     */
    protected boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The fling starts at currentX with the velocity negated, so a leftward swipe moves toward
        // higher x; it is bounded to 0..maxX and synchronized with layout.
        if (velocityX != 0) {
            synchronized (this) {
                scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
            }
        }
        // Layout drives the scroll: the pass reads the scroller and keeps posting until the fling
        // ends.
        requestLayout();
        return true;
    }

    protected boolean handleDown(MotionEvent info) {
        synchronized (this) {
            // A touch stops any fling at the current position.
            scroller.forceFinished(true);
            return true;
        }
    }

    /**
     * Field initialisers run before the constructor bodies, so gestureListener exists when each
     * constructor builds the GestureDetector.
     */
    private DataSetObserver adapterObserver = new HorizontalListViewDataObserver(this);

    private GestureDetector.OnGestureListener gestureListener = new HorizontalListViewGestureListener(
            this);

    protected Scroller scroller;
    private GestureDetector gestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX = Math.abs(ev.getX() - touchDownX);
                float offsetY = Math.abs(ev.getY() - touchDownY);
                // With no horizontal movement the ratio is infinite or NaN and the test fails.
                // Below 0.577 the parent is asked to stop intercepting, so a parent does not take
                // a horizontal drag away.
                if (offsetY / offsetX < scrollAngleRatio) {
                    isScrolling = 1;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                isScrolling = 0;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
