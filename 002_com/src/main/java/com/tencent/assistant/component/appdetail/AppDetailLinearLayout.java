/*
 * Sizes the app detail pager on the first layout pass: it finds the header, scroll view, pager,
 * tab strip and title among its children, passes the header height to the scroll view, and gives
 * the pager the layout's height minus the tab strip and the title. The result goes to an
 * IAppdetailPagerHeightListener, and the laidOut flag makes this work happen only once.
 * Separately, every touch this layout intercepts is first reported to an
 * IOnInterceptTouchEventListener and then given default handling.
 */
package com.tencent.assistant.component.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.SecondNavigationTitleView;

/**
 * 主要负责计算viewpager的高度
 *
 */
public class AppDetailLinearLayout extends LinearLayout {

    private AppdetailScrollView scrollView;
    private AppdetailViewPager viewPager;
    private AppDetailHeaderView headerView;
    private LinearLayout tabView;
    private SecondNavigationTitleView titleView;
    /**
     * Stays -1 when no header view is found, and that -1 is what the listener then receives.
     */
    private int contentHeight = -1;
    private boolean laidOut = false;
    
    private IAppdetailPagerHeightListener pagerHeightListener;
    private IOnInterceptTouchEventListener interceptTouchListener;
    
    public AppDetailLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public AppDetailLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        init(context);
    }
    
    private void init(Context context) {
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (laidOut) {
            return;
        }
        headerView = (AppDetailHeaderView) findViewById(R.id.simple_msg_view);
        scrollView = (AppdetailScrollView) findViewById(R.id.parent_scrollview);
        viewPager = (AppdetailViewPager) findViewById(R.id.appdetail_viewpager);
        tabView = (LinearLayout) findViewById(R.id.tab_view);
        titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
        
        // Only the header is null-checked; once it exists, the scroll view, pager, tab strip and
        // title must also be present.
        if (headerView != null) {
            scrollView.setHeaderHeight(headerView.getHeight());
            ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
            // For example, a layout 1200px tall with a 100px tab strip and an 80px title gives the
            // pager 1200 - 100 - 80 = 1020px.
            layoutParams.height = b - t -tabView.getHeight() - titleView.getHeight();
            contentHeight = layoutParams.height;
        }
        
        if (pagerHeightListener != null) {
            pagerHeightListener.onPagerHeightMeasured(contentHeight);
        }
        
        // Goes from false to true on the first pass; the early return above means it is never
        // flipped back.
        laidOut = !laidOut;
    }
    
    /**
     * Must be set before the first layout, because the measured height is reported only on that
     * pass.
     */
    public void setPagerHeightListener(IAppdetailPagerHeightListener pagerHeightListener)
    {
        this.pagerHeightListener = pagerHeightListener;
    }
    
    public void setInterceptTouchListener(IOnInterceptTouchEventListener listener) {
        this.interceptTouchListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The listener is called without a null check, so setInterceptTouchListener has to be
        // called before any touch reaches this layout.
        interceptTouchListener.onInterceptTouch();
        return super.onInterceptTouchEvent(ev);
    }

    /** Told the height the pager got once the page is laid out (-1 when it could not be worked out), and the height the detail content needs. */
    public interface IAppdetailPagerHeightListener {
        void onPagerHeightMeasured(int height);

        /** The detail page's content, measured: the height it needs. */
        void onDetailHeightMeasured(int height);
    }

    /** Told of every touch the page sees before its children do. */
    public interface IOnInterceptTouchEventListener {
        void onInterceptTouch();
    }
}
