/*
 * Builds tab bars from plain title strings. Each tab is a centered row holding a title TextView
 * with id 100 and a hidden small TextView with id 101. Selecting a tab moves the indicator through
 * the base class and recolors every title. The indicator spans one full tab width and sits along
 * the bottom edge.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
public class TXTabBarLayout extends TXTabBarLayoutBase {
    public TXTabBarLayout(Context context) {
        super(context);
    }

    public TXTabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 根据标签标题设置标签
     *
     * @param titles 标题String列表
     */
    public void setTabTitles(ArrayList titles) {
        if (titles != null && titles.size() > 0) {
            ArrayList tabViews = new ArrayList();
            // The unchecked cast means any non-String element throws ClassCastException while the
            // loop runs.
            for (String title : (ArrayList<String>) titles) {
                LinearLayout layout = new LinearLayout(context);
                layout.setGravity(Gravity.CENTER);

                TextView tabText = new TextView(context);
                tabText.setText(title);
                tabText.setTextSize(16);
                tabText.setGravity(Gravity.CENTER);
                // setSelectedTab finds the title by this id. Reusing 100 in every tab works
                // because each lookup searches within a single tab layout.
                tabText.setId(100);

                layout.addView(tabText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                TextView tx = new TextView(context);
                tx.setText(title);
                tx.setTextSize(10);
                tx.setGravity(Gravity.CENTER);
                tx.setTextColor(getResources().getColor(R.color.white));
                tx.setId(101);
                tx.setBackgroundResource(R.drawable.bg_icon_cherry_red_normal);
                // GONE takes no space in the row until something makes it visible.
                tx.setVisibility(View.GONE);
                layout.addView(tx, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                tabViews.add(layout);
            }
            setTabViews(tabViews);
        }
    }

    /**
     * 主动选择标签
     *
     * @param position 标签序号
     */
    @Override
    public void setSelectedTab(int position) {
        // The base call animates the indicator only for a valid position, but the loop still runs,
        // so an out-of-range position marks every title as unselected.
        super.setSelectedTab(position);
        for (int i = 0; i < tabViews.size(); i++) {
            View layout = (View) tabViews.get(i);
            // Tab views given straight to setTabViews must contain a TextView with id 100, or tx
            // is null here.
            TextView tx = (TextView) layout.findViewById(100);
            if (position == i) {
                tx.setTextColor(context.getResources().getColor(R.color.second_tab_selected_color));
            } else {
                tx.setTextColor(context.getResources().getColor(R.color.second_tab_unselected_color));
            }
        }
    }

    /**
     * 取得指定序号的标签布局
     *
     * @param position 子view序号
     * @return 返回子布局，序号无效时返回null
     */
    public LinearLayout getTabView(int position) {
        // Negative or too-large positions return null.
        if (tabViews != null && position < tabViews.size() && position >= 0)
            return (LinearLayout) tabViews.get(position);
        return null;
    }

    @Override
    protected void addIndicator() {
        // The indicator is rebuilt on every layout refresh; only one that is a direct child is
        // removed first.
        if (indicator != null && indicator.getParent() == this) {
            removeView(indicator);
            indicator = null;
        }
        indicator = new ImageView(context);
        indicator.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.game_classbar_selectline));
        int indicatorHeight = DensityUtils.dip2px(context, 2);
        // Overwrites the divider-aware width that buildTabs computed, because refreshLayout calls
        // this after buildTabs. Example: width 1080 with 3 tabs gives 360, so the offset for tab 2
        // is 720.
        tabWidth = 1.0f * getWidth() / tabViews.size();
        this.indicatorWidth = this.tabWidth;
        // RelativeLayout.LayoutParams here, so the bottom alignment rule applies.
        RelativeLayout.LayoutParams lp = new LayoutParams((int) indicatorWidth, indicatorHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(indicator, lp);
        // A new indicator starts at the left edge, so it is jumped back under the tab that is
        // still selected.
        positionIndicator(selectedIndex);
    }
}
