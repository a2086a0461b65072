/*
 * List view for the collection screen built on TXRefreshGetMoreListView: a plain ListView with a
 * pull-from-start header and a footer loading layout. onRefreshComplete settles the header and
 * footer states from whether more pages exist. After each load, the activity calls
 * isLastItemVisible to decide whether to fetch the next page without waiting for a scroll.
 */
package com.tencent.assistant.collection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.assistant.component.txscrollview.TXRefreshGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;

public class CollectionRefreshListView extends TXRefreshGetMoreListView{

	public CollectionRefreshListView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		setFooterText("key_last_collection_time");
	}

	/**
	 * Item clicks are set on the inner ListView held in contentView.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		((ListView) this.contentView).setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onRefreshComplete(boolean hasNextPage) {
		// A running header refresh ends in REFRESH_LOAD_FINISH when there is no next page and in
		// RESET otherwise; other header states are left as they are.
		if (this.refreshState == TXRefreshScrollViewBase.RefreshState.REFRESHING) {
			if (!hasNextPage) {
				setRefreshState(TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH);
			} else {
				setRefreshState(TXRefreshScrollViewBase.RefreshState.RESET);
			}
		}

		// For a footer in REFRESHING, REFRESH_LOAD_FINISH or RESET, the result is RESET when
		// hasNextPage is true and REFRESH_LOAD_FINISH when it is false. Other footer states are
		// left alone, and updateFooterState then applies the result.
		if (this.footerState == TXRefreshScrollViewBase.RefreshState.REFRESHING) {
			if (hasNextPage) {
				this.footerState = TXRefreshScrollViewBase.RefreshState.RESET;
			} else {
				this.footerState = TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH;
			}
		} else if (this.footerState == TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH) {
			if (hasNextPage) {
				this.footerState = TXRefreshScrollViewBase.RefreshState.RESET;
			} else {
				this.footerState = TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH;
			}
		} else if ((this.footerState == TXRefreshScrollViewBase.RefreshState.RESET)
				&& (!hasNextPage)) {
			this.footerState = TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH;
		}

		updateFooterState();
	}

	@Override
	protected ListView createContentView(Context context) {
		ListView l = new ListView(context);
		// With scroll mode NONE, no header, footer or scroll listener is added.
		if (this.scrollMode != TXScrollViewBase.ScrollMode.NONE) {
			this.headerLayout = addLoadingLayout(context, l, TXScrollViewBase.ScrollMode.PULL_FROM_START);
			this.footerLayout = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
			this.footerLayout.setVisibility(View.VISIBLE);
			// The footer is added as a non-selectable view: it is counted by the ListView but
			// cannot be selected.
			l.addFooterView(this.footerLayout, null, false);
			l.setOnScrollListener(this);
		}
		return l;
	}

	public boolean canPullMore() {
		return super.isReadyForPullEnd();
	}

	protected boolean isLastItemVisible() {
		boolean bResult = true;
		final Adapter adapter = ((ListView) this.contentView).getAdapter();

		// An absent or empty adapter counts as the last item being visible. Otherwise
		// ListView.getCount includes the added footer, so the footer row itself must be on screen.
		if (null == adapter || adapter.isEmpty()) {
			bResult = true;
		} else {
			final int lastItemPosition = ((ListView) this.contentView).getCount() - 1;
			final int lastVisiblePosition = ((ListView) this.contentView).getLastVisiblePosition();
			bResult = lastVisiblePosition >= lastItemPosition;
		}

		return bResult;
	}
}
