package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.TabPagerAdapter;
import com.tencent.assistant.utils.DensityUtils;

import java.util.ArrayList;

/**
 * @Description:ViewPager加载控件
 */
public class TXTabViewPage extends RelativeLayout implements ViewPager.OnPageChangeListener, TXTabBarLayoutBase.ITXTabBarLayoutLinstener {
    private TXTabBarLayout tabBarLayout = null;// Tab栏
    private TXViewPager viewPager = null;// ViewPager控件
    private Context context;

    private int lastScrollPosition = 0;//上一次滑动的位置
    private int scrollDirection = 0;//滑动方向
    private int currentPosition = 0;//page当前位置
    protected TabPagerAdapter adapter = null;// 适配器
    private ITXTabViewPageListener listener;

    /** Told when the page changes: switched to (by a tab or a swipe) and then selected. */
    public interface ITXTabViewPageListener {
        void onPageSwitch(int position);

        void onPageSelected(int position);
    }

    // 构造函数
    public TXTabViewPage(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TXTabViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        // Only the XML-inflated constructor sets horizontal centering; the plain constructor
        // leaves the default gravity.
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * The adapter must be non-null: its titles are read at once. Titles are pushed to the tab bar
     * before the pager gets the adapter, so the tab count matches the pages.
     */
    public void setAdapter(TabPagerAdapter adapter) {
        this.adapter = adapter;
        ArrayList titles = this.adapter.getTitles();
        tabBarLayout.setTabTitles(titles);// 设置Tab
        viewPager.setPagerAdapter(this.adapter);// 设置适配器
        requestLayout();
    }

    /**
     * Returns the tab bar's tab layout at this index; null while the tab bar does not exist or the
     * index is out of range.
     */
    public LinearLayout getTabView(int index) {
        if (tabBarLayout != null)
            return tabBarLayout.getTabView(index);
        return null;
    }

    /**
     * Moves both the tab highlight and the pager, so programmatic selection does not depend on the
     * page-change callback to sync the tab bar.
     */
    public void selectTab(int index) {
        if (tabBarLayout != null)
            tabBarLayout.setSelectedTab(index);
        if (viewPager != null)
            viewPager.setCurrentPage(index);
    }

    private void initViews() {
        // 初始化tab
        initTabBar();

        // 初始化ViewPager
        initViewPager();
    }

    // 初始化tabbar
    private void initTabBar() {
        // Only detaches an old bar if this view owns it, so calling init again does not leave two
        // bars stacked.
        if (tabBarLayout != null && tabBarLayout.getParent() == this) {
            removeView(tabBarLayout);
            tabBarLayout = null;
        }
        tabBarLayout = new TXTabBarLayout(context);
        tabBarLayout.setOnTabChangeListener(this);
        // The pager is laid out BELOW this id, so the id used here and in initViewPager must stay
        // equal.
        tabBarLayout.setId(100);
        tabBarLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.game_classbar_bg));
        // Fixed 40dp bar height; e.g. at density 2.0 this is 80px.
        int h = DensityUtils.dip2px(context, 40.0F);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, h);
        lp.addRule(ALIGN_PARENT_TOP);
        tabBarLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(tabBarLayout, lp);
    }

    // 初始化ViewPager
    private void initViewPager() {
        // Clears the old pager's pages before detaching it, so a re-init starts with an empty
        // pager.
        if (viewPager != null && viewPager.getParent() == this) {
            viewPager.removeAllViews();
            removeView(viewPager);
            viewPager = null;
        }
        viewPager = new TXViewPager(context);
        viewPager.setPageChangeListener(this);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Fills the space under the tab bar; depends on the bar having id 100.
        lp.addRule(BELOW, 100);
        viewPager.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(viewPager, lp);
    }

    // Tab监听事件
    @Override
    public void onTabSelected(int position) {
        // Marks the switch as tab-driven: onPageScrollStateChanged skips its swipe guess while
        // this is -1, so onPageSwitch is not fired twice for one tap. onPageSelected resets it.
        currentPosition = -1;
        viewPager.setCurrentPage(position);
        //callback
        if(listener!=null)
            listener.onPageSwitch(position);
    }

    // ---------------ViewPager监听事件---------------------
    /**
     * Callback when the scroll state changes.
     *
     * @param state {@link ViewPager#SCROLL_STATE_IDLE} 空闲，直接到页面{@link ViewPager#SCROLL_STATE_SETTLING} 或 {@link ViewPager#SCROLL_STATE_DRAGGING}.
     * @see ViewPager#SCROLL_STATE_IDLE
     * @see ViewPager#SCROLL_STATE_DRAGGING
     * @see ViewPager#SCROLL_STATE_SETTLING
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only acts when the pager starts settling (state 2) after a scroll with a known direction
        // from a known page; tab taps (position -1) and motionless releases are ignored.
        if (adapter == null || state != 2 || scrollDirection == 0 || currentPosition == -1) {
            return;
        }
        // Guesses the target page from the drag direction, clamped to [0, count-1]; e.g. page 0
        // dragged left gives -1, clamped to 0.
        int index = currentPosition + scrollDirection;
        if (index < 0) {
            index = 0;
        }
        if (index >= adapter.getCount()) {
            index = adapter.getCount() - 1;
        }
        if (listener != null) {
            listener.onPageSwitch(index);
        }
        // Resets so one swipe reports only one switch.
        scrollDirection = 0;
    }//end onPageScrollStateChanged()

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     *                             Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 记录上一次的位置
        if (positionOffsetPixels > lastScrollPosition){
            scrollDirection = 1;//右
        } else if (positionOffsetPixels < lastScrollPosition){
            scrollDirection = -1;//左
        } else {
            scrollDirection = 0;
        }
        lastScrollPosition = positionOffsetPixels;
    }//end onPageScrolled()

    /**
     * This method will be invoked when a new page becomes selected. Animation is not
     * necessarily complete.
     *
     * @param position Position index of the new selected page.
     */
    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step with swipes; the tab bar must exist here.
        tabBarLayout.setSelectedTab(position);
        //callback
        if(listener!=null)
            listener.onPageSelected(position);
        // Set after the listener call, so during the callback currentPosition still holds the
        // previous page (or -1 after a tab tap).
        currentPosition = position;
    }//end onPageSelected()

    public void setTabPageListener(ITXTabViewPageListener listener) {
        this.listener = listener;
    }
}
