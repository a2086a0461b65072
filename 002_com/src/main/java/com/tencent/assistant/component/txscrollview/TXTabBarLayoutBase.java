/*
 * Lays out a row of equal-width tab views with thin dividers between them, plus an optional
 * indicator view that is slid under the selected tab. setTabViews replaces the tabs and rebuilds
 * the row. A size change rebuilds it too, because tab widths come from the view width. Each
 * rebuild calls buildTabs and then the addIndicator hook, which subclasses fill in. setSelectedTab
 * moves the indicator with a short animation and reports the new position to the listener only
 * when it differs.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 布局层次如下：
 * <p/>
 * ----------------------------------------<br>
 * | 标签1   ｜    标签2    ｜   标签3     | <br>
 * ----------------------------------------<br>
 * |                        |            | <br>
 * ----------------------------------------<br>
 */
public class TXTabBarLayoutBase extends RelativeLayout {
    /**
     * Raw list whose elements are cast to View everywhere they are read.
     */
    protected ArrayList tabViews;// 标签view列表
    protected View indicator;// 底部点亮指示标示view
    protected LinearLayout tabContainer;
    /**
     * Survives rebuilds, so the selection is kept across setTabViews and size changes.
     */
    protected int selectedIndex = 0;// 表示当前点亮的标签序号，默认序号为0
    protected Context context;
    protected double tabWidth = 0;
    protected double indicatorWidth = 0;
    protected double dividerWidth = 0;
    private View.OnClickListener tabClickListener = null;
    protected TXTabBarLayoutBase.ITXTabBarLayoutLinstener listener = null;

    /** Told which tab the user selected. */
    public interface ITXTabBarLayoutLinstener {
        void onTabSelected(int position);
    }

    public TXTabBarLayoutBase(Context ct) {
        super(ct);
        this.context = ct;
        tabViews = new ArrayList();
    }

    public TXTabBarLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        tabViews = new ArrayList();
    }

    public void setTabViews(ArrayList views) {
        // A null or empty list is ignored and the current tabs stay.
        if (views != null && views.size() > 0) {
            // Old tabs are detached first, because a view that still has a parent cannot be added
            // to a new container.
            for (Object obj : tabViews) {
                View view = (View) obj;
                if (view.getParent() == tabContainer && tabContainer != null)
                    tabContainer.removeView(view);
            }
            if (tabContainer != null && tabContainer.getParent() == this) {
                removeView(tabContainer);
                tabContainer = null;
            }
            tabViews.clear();
            tabViews.addAll(views);
            // A new click listener is created for each new set of tabs and given to every tab in
            // buildTabs.
            tabClickListener = new TabClickListener(this);
            refreshLayout();
            requestLayout();
        }
    }

    /**
     * 主动选择标签
     *
     * @param position 标签序号
     */
    public void setSelectedTab(int position) {
        // Out-of-range positions are ignored.
        if (position >= 0 && position < tabViews.size())
            animateIndicator(position);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only when the size really changed.
        if (w != oldw || h != oldh) refreshLayout();
    }

    protected void refreshLayout() {
        buildTabs();
        addIndicator();
    }

    public void setOnTabChangeListener(TXTabBarLayoutBase.ITXTabBarLayoutLinstener listener) {
        this.listener = listener;
    }

    private void buildTabs() {
        if (tabContainer != null) {
            for (Object obj : tabViews) {
                View view = (View) obj;
                if (view.getParent() == tabContainer && tabContainer != null)
                    tabContainer.removeView(view);
            }
            // The container is cleared only if it is this view's child; a fresh one is created
            // below either way.
            if (tabContainer.getParent() == this) {
                removeView(tabContainer);
                tabContainer = null;
            }
        }
        tabContainer = new LinearLayout(context);
        tabContainer.setId(100);
        LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        addView(tabContainer, parms);

        int tabCount = tabViews.size();
        if (tabCount > 0) {
            dividerWidth = DensityUtils.dip2px(context, 0.5f);
            // n tabs get n-1 dividers, so their widths are subtracted before dividing. Example:
            // width 1080, 3 tabs and a divider value of 1 give (1080-2)/3, about 359.3, cast to
            // 359 per tab.
            tabWidth = ((1.0f * getWidth()) - ((tabCount - 1) * dividerWidth)) / tabCount;
            int index = 0;
            for (Object obj : tabViews) {
                View view = (View) obj;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) tabWidth, LayoutParams.WRAP_CONTENT);
                view.setOnClickListener(tabClickListener);
                // Stores the tab's position as its tag.
                view.setTag(index);
                tabContainer.addView(view, lp);
                index++;
                // Adds dividers only between tabs, never after the last one.
                if (index < tabViews.size()) {
                    LinearLayout.LayoutParams divLayout = new LinearLayout.LayoutParams((int) dividerWidth, LayoutParams.MATCH_PARENT);
                    ImageView divideView = new ImageView(context);
                    divideView.setImageResource(R.drawable.cut_line);
                    tabContainer.addView(divideView, divLayout);
                }
            }
        }
    }

    protected void addIndicator() {

    }

    /**
     * Both offsets are read before selectedIndex changes. fillAfter keeps the indicator where the
     * 150 ms slide ends. Tapping the tab that is already selected does nothing and does not
     * notify.
     */
    private void animateIndicator(int position) {
        if (position != selectedIndex) {
            int start = getIndicatorOffset(selectedIndex);
            int end = getIndicatorOffset(position);
            selectedIndex = position;
            TranslateAnimation tran = new TranslateAnimation(start, end, 0, 0);
            tran.setFillAfter(true);
            tran.setDuration(150);
            indicator.startAnimation(tran);
            if (listener != null) listener.onTabSelected(selectedIndex);
        }
    }

    /**
     * A zero-length animation from 0 places the indicator at once, with no visible slide.
     */
    protected void positionIndicator(int position) {
        int offset = getIndicatorOffset(position);
        TranslateAnimation tran = new TranslateAnimation(0, offset, 0, 0);
        tran.setFillAfter(true);
        tran.setDuration(0);
        indicator.startAnimation(tran);
    }

    protected int getIndicatorOffset(int position) {
        // Centers the indicator inside the tab. Example: tab width 360, indicator 120 and position
        // 2 give 720 + 120 = 840. Divider widths are not added.
        return (int) (tabWidth * position + (tabWidth - indicatorWidth) / 2);
    }
}
