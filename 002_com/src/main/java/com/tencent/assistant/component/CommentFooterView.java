/*
 * Footer shown under a comment list by a pull-to-load scroll view: it inflates a layout with a
 * text line and a progress bar, and swaps between loading, more, error and finished texts. The
 * scroll view drives it through the loading-layout callbacks, each of which only changes the text.
 * setState is the call that also shows or hides the bar and makes the footer tappable. Build it
 * with the direction/mode constructor, which is the one that inflates the child views.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXLoadingLayoutBase;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollDirection;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode;

public class CommentFooterView extends TXLoadingLayoutBase {
    /**
     * Last value passed to setState, read back by getState; it stays 0 until setState runs, and 0
     * is a value the setState switch does not handle.
     */
    private int state;
    /**
     * 文本提示
     */
    private TextView footerText;
    /**
     * 进度条
     */
    private ProgressBar loadingBar;
    /**
     * Layout
     */
    private LinearLayout footerLayout;
    /**
     * 加载内容
     */
    private CharSequence loadingText;
    /**
     * 更多评论
     */
    private CharSequence moreText;
    /**
     * 错误提示
     */
    private CharSequence errorText;
    /**
     * 完成提示
     */
    private CharSequence finishedText;

    /**
     * This constructor never calls initViews, so the child views stay null and setState, the show*
     * methods and getContentHeight would throw a NullPointerException.
     */
    public CommentFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        state = 0;
    }

    /**
     * Inflates the footer at once, so the child views exist before any callback arrives.
     */
    public CommentFooterView(Context context, ScrollDirection scrollDirection, ScrollMode scrollMode) {
        super(context, scrollDirection, scrollMode);
        state = 0;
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

    /**
     * Writes into the existing layout params, so the footer must already have params, from a
     * parent or from setLayoutParams, before this is called.
     */
    @Override
    public void setWidth(int size) {
        this.getLayoutParams().width = size;
        this.requestLayout();

    }

    @Override
    public void setHeight(int size) {
        this.getLayoutParams().height = size;
        this.requestLayout();

    }

    /**
     * Height of the inflated inner layout, not of this view; it is 0 until that layout has been
     * measured.
     */
    @Override
    public int getContentHeight() {
        return footerLayout.getHeight();
    }

    @Override
    public void onReset() {
        footerText.setText(loadingText);

    }

    @Override
    public void onRefreshing() {
        footerText.setText(loadingText);
    }

    /**
     * 初始化
     */
    private void initViews(Context context) {
        // All four texts are read before inflating; initViews ends with onRefreshing, so the first
        // text shown is the loading text.
        this.loadingText = context.getString(R.string.is_loading);
        this.finishedText = context.getString(R.string.is_finished);
        this.moreText = context.getString(R.string.comment_detail_more_text);
        this.errorText = context.getString(R.string.is_next_page_error);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's views under this footer, and the
        // returned view is this footer itself.
        View commentFooterView = inflater.inflate(R.layout.comment_detail_footer_layout, this);
        footerText = (TextView) commentFooterView.findViewById(R.id.comment_detail_footer_text);
        footerLayout = (LinearLayout) commentFooterView.findViewById(R.id.layout_id);
        loadingBar = (ProgressBar) commentFooterView.findViewById(R.id.foot_loading_bar);
        onRefreshing();
    }

    @Override
    public void onPulling() {
        footerText.setText(loadingText);

    }

    @Override
    public void onReleaseToRefresh() {

        footerText.setText(loadingText);

    }

    @Override
    public void onLoadFinish() {
        // Only the text changes here; the bar keeps the visibility that the last setState call
        // gave it.
        footerText.setText(finishedText);

    }

    /**
     * 动态显示
     * 
     * @param state 1 可加载更多, 2 加载中, 3 已完成, 4 出错
     */
    public void setState(int state) {
        // Stores the state first, then applies it. For example, setState(4) re-enables clicks,
        // hides the bar and shows the error text, while setState(3) disables clicks and hides both
        // bar and text, so the finished text is never shown by this path. Any other number is
        // stored but leaves the views as they are.
        this.state = state;
        switch (state) {
            case 4:
                this.setClickable(true);
                this.setEnabled(true);
                loadingBar.setVisibility(View.GONE);
                footerText.setText(errorText);
                footerText.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.setClickable(false);
                this.setEnabled(false);
                loadingBar.setVisibility(View.GONE);
                footerText.setVisibility(View.GONE);
                break;
            case 2:
                this.setClickable(false);
                this.setEnabled(false);
                footerText.setText(loadingText);
                loadingBar.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.setClickable(true);
                this.setEnabled(true);
                loadingBar.setVisibility(View.GONE);
                footerText.setText(moreText);
                // The "more" text is set and shown, so the footer can be tapped to load the
                // next page.
                footerText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // Requested for every state, including the unhandled ones.
        this.requestLayout();
    }

    public int getState() {
        return state;
    }
}
