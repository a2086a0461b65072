/*
 * Extends TXRefreshListView into a ListView that loads more items when scrolled to its end and
 * shows the state in a footer loading layout. createContentView builds the list through
 * createListView, which subclasses may override, and then falls back to footerView or footerLayout
 * when no loading layout was made. When onScroll finds the end in view and scrolling settles to
 * idle in RESET, onScrollStateChanged asks the refresh listener for more and marks REFRESHING
 * until finishRefresh reports the outcome.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

public class TXGetMoreListView extends TXRefreshListView implements AbsListView.OnScrollListener {

	protected TXRefreshScrollViewBase.RefreshState refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
	/**
	 * The latest value from onScrollStateChanged, read by isScrollIdle.
	 */
	protected int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean isAtBottom = false;
	protected TXLoadingLayoutBase loadingLayout;
	/** The load-more footer a subclass's own list made (createListView); it becomes the loading layout. */
	protected TXLoadingLayoutBase footerView;
	protected TXLoadingLayoutBase footerLayout;

	public TXGetMoreListView(Context context) {
		super(context, TXScrollViewBase.ScrollMode.NONE);
	}

	public TXGetMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void resetLoadingView() {
		// Clears the inherited header layout and returns the footer to RESET.
		this.headerLayout = null;
		resetFooterView();
	}

	@Override
	public void finishRefresh(boolean isSuccess) {
		// Same transitions as the expandable list: a failure moves to or keeps
		// REFRESH_LOAD_FINISH, which blocks automatic loads until the next call.
		if (this.refreshState == TXRefreshScrollViewBase.RefreshState.REFRESHING) {
			if (isSuccess)
				this.refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
			else {
				this.refreshState = TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH;
			}

		} else if (this.refreshState == TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH)
			this.refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
		else if ((this.refreshState == TXRefreshScrollViewBase.RefreshState.RESET)
				&& (!isSuccess)) {
			this.refreshState = TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH;
		}

		updateLoadingView();
	}

	@Override
	public void addHeaderView(View v) {
		((ListView) this.contentView).addHeaderView(v);
	}

	protected void resetFooterView() {
		this.refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
		updateLoadingView();
	}

	protected void updateLoadingView() {
		if (this.loadingLayout != null)
			switch (this.refreshState) {
				case RESET :
					this.loadingLayout.onReset();
					break;
				case REFRESH_LOAD_FINISH :
					this.loadingLayout.onLoadFinish();
					break;
				case REFRESHING :
					this.loadingLayout.onRefreshing();
					break;
				default :
					break;
			}
	}

	@Override
	protected ListView createContentView(Context context) {
		ListView lv = createListView(context);
		// A layout made by createScrollContentView takes priority over footerView, and footerView
		// over footerLayout.
		if (this.loadingLayout == null) {
			this.loadingLayout = this.footerView != null ? this.footerView : this.footerLayout;
		}
		return lv;
	}

	protected ListView createListView(Context context) {
		return createScrollContentView(context);
	}

	/** The list, with its load-more footer unless the mode is NONE. */
	protected ListView createScrollContentView(Context context) {
		ListView lv = new ListView(context);

		// With mode NONE there is no footer and no scroll listener, so no automatic load happens
		// unless a subclass adds them.
		if (this.scrollMode != TXScrollViewBase.ScrollMode.NONE) {
			this.loadingLayout = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
			this.loadingLayout.setVisibility(View.VISIBLE);
			lv.addFooterView(this.loadingLayout);
			lv.setOnScrollListener(this);
		}

		return lv;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Recorded before the idle check, so isScrollIdle tracks every state change.
		this.scrollState = scrollState;
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE)
			return;
		if ((!(this.isAtBottom))
				|| (this.refreshState != TXRefreshScrollViewBase.RefreshState.RESET))
			return;

		if (this.refreshListener != null) {
			this.refreshListener.onRefresh(TXScrollViewBase.ScrollState.ScrollState_FromEnd);
		}
		this.refreshState = TXRefreshScrollViewBase.RefreshState.REFRESHING;
		updateLoadingView();
	}

	public boolean isScrollIdle() {
		return this.scrollState == OnScrollListener.SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (this.contentView != null)
			this.isAtBottom = isReadyForPullEnd();
	}

	public void initLoadMoreClick() {
		// Needs a loading layout; with none, this throws.
		this.loadingLayout.setOnClickListener(new LoadMoreClickListener(this));
	}

	/** The screen went to the background. */
	public void onPause() {
	}

	/** The list is no longer shown: what it holds can go. */
	public void recycleData() {
	}
}
