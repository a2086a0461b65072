/*
 * Footer for the download list, plugged into a pull-to-load scroll view. It inflates a layout that
 * holds a recommended-apps view and configures that view. Every pull and load callback is empty,
 * so the footer never changes with the scroll state. The scroll view measures it through
 * getContentHeight, and callers reach the recommendation view through getRecommendView.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.appdetail.RecommendAppView;
import com.tencent.assistant.component.txscrollview.TXLoadingLayoutBase;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollDirection;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode;

public class DownloadListFooterView extends TXLoadingLayoutBase {
    private Context context;
    /**
     * Layout
     */
    private LinearLayout footerLayout;
    /**
     * 推荐应用view
     */
    private RecommendAppView recommendView;

    /**
     * initViews is not called here, so footerLayout and recommendView stay null and
     * getContentHeight throws.
     */
    public DownloadListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The only constructor that stores the context and inflates the children.
     */
    public DownloadListFooterView(Context context, ScrollDirection scrollDirection, ScrollMode scrollMode) {
        super(context, scrollDirection, scrollMode);
        this.context = context;
        initViews(context);
    }

    @Override
    public void setPullOffset(int contentHeight) {
    }

    public void onPullStart() {
    }

    public void onRelease() {
    }

    public void onStop() {
    }

    @Override
    public void onLastUpdated(String lastUpdated) {
    }

    @Override
    public void setWidth(int size) {
        // Changes the existing layout params in place, so params must already be set before this
        // call.
        this.getLayoutParams().width = size;
        this.requestLayout();

    }

    @Override
    public void setHeight(int size) {
        this.getLayoutParams().height = size;
        this.requestLayout();

    }

    @Override
    public int getContentHeight() {
        // Reports the inner layout's height, which is 0 until that layout has been measured.
        return footerLayout.getHeight();
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onRefreshing() {
    }

    /**
     * 初始化
     */
    private void initViews(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout under the footer, so the lookups
        // search the footer's own tree.
        View commentFooterView = inflater.inflate(R.layout.downloadlist_footer_layout, this);
        footerLayout = (LinearLayout) commentFooterView.findViewById(R.id.layout_id);
        recommendView = (RecommendAppView) commentFooterView.findViewById(R.id.recommendAppView);
        // The recommendation view gets its page tag and reason type right after lookup, before any
        // caller can obtain it through getRecommendView.
        recommendView.setPageTag("06");
        recommendView.setReasonType(2);
        // onRefreshing is empty in this class, so this call changes nothing.
        onRefreshing();
    }

    @Override
    public void onPulling() {
    }

    @Override
    public void onReleaseToRefresh() {
    }

    @Override
    public void onLoadFinish() {
    }

    public RecommendAppView getRecommendView() {
        return recommendView;
    }
}
