/*
 * Wraps an ExpandableListView as the content of a TXScrollViewBase and adds an automatic load-more
 * step at the bottom. onScroll records whether the end is in view through isReadyForPullEnd. When
 * scrolling then settles to idle at the end in the RESET state, onScrollStateChanged calls the
 * refresh listener with ScrollState_FromEnd and moves to REFRESHING. The caller reports back with
 * finishRefresh, and updateLoadingView mirrors each state onto the footer loading layout. The
 * other public methods cast contentView to ExpandableListView and pass the call on, so they depend
 * on createContentView having built it.
 */
package com.tencent.assistant.component.txscrollview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class TXExpandableListView extends TXScrollViewBase
		implements
			android.widget.AbsListView.OnScrollListener {
	protected ITXRefreshListViewListener refreshListener = null;
	protected TXLoadingLayoutBase loadingLayout;
	/**
	 * An outside listener that receives every scroll callback before this class acts on it.
	 */
	protected AbsListView.OnScrollListener scrollListener = null;
	/**
	 * Starts at RESET, which allows the first automatic load.
	 */
	protected TXRefreshScrollViewBase.RefreshState refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
	/**
	 * Set by onScroll so that the idle callback can check the end without measuring again.
	 */
	private boolean isAtBottom = false;

	public TXExpandableListView(Context context) {
		// With mode NONE, createContentView adds no footer, so a footer then comes only from
		// setLoadingLayout.
		super(context, TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL,
				TXScrollViewBase.ScrollMode.NONE);
	}

	public TXExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void finishRefresh(boolean isSuccess) {
		// State table: REFRESHING goes to RESET on success or to REFRESH_LOAD_FINISH on failure;
		// REFRESH_LOAD_FINISH goes to RESET either way; RESET goes to REFRESH_LOAD_FINISH on
		// failure and stays RESET on success.
		if (this.refreshState == TXRefreshScrollViewBase.RefreshState.REFRESHING)
			if (isSuccess)
				this.refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
			else
				this.refreshState = TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH;
		else if (this.refreshState == TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH)
			this.refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
		else if ((this.refreshState == TXRefreshScrollViewBase.RefreshState.RESET)
				&& (!isSuccess)) {
			this.refreshState = TXRefreshScrollViewBase.RefreshState.REFRESH_LOAD_FINISH;
		}
		// The footer is refreshed even when the state did not change.
		updateLoadingView();
	}

	public void setAdapter(ExpandableListAdapter adapter) {
		// A null adapter is ignored, and the current adapter stays in place.
		if (adapter != null) {
			((ExpandableListView) this.contentView).setAdapter(adapter);
		}
	}

	public void setDivider(Drawable divider) {
		((ExpandableListView) this.contentView).setDivider(divider);
	}

	public void setChildDivider(Drawable childDivider) {
		((ExpandableListView) this.contentView).setChildDivider(childDivider);
	}

	public void setLoadingLayout(TXLoadingLayoutBase loadingLayout) {
		if (loadingLayout != null) {
			// The previous footer is removed first, so at most one loading layout is attached
			// through this method.
			if (this.loadingLayout != null) {
				((ExpandableListView) this.contentView).removeFooterView(this.loadingLayout);
			}

			this.loadingLayout = loadingLayout;

			((ExpandableListView) this.contentView).addFooterView(this.loadingLayout);
			this.loadingLayout.setVisibility(View.VISIBLE);

			// The new footer shows the current state at once, for example the finish label after a
			// failed load.
			updateLoadingView();
		}
	}

	public void resetRefreshState() {
		// Changes only the field; the footer keeps its look until the next updateLoadingView call.
		this.refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
	}

	public void setOnChildClickListener(ExpandableListView.OnChildClickListener listener) {
		((ExpandableListView) this.contentView).setOnChildClickListener(listener);
	}

	public void setExternalScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public void setRefreshListener(ITXRefreshListViewListener listener) {
		this.refreshListener = listener;
	}

	protected void updateLoadingView() {
		// Does nothing when there is no footer; any other state leaves the footer as it is.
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
	protected ExpandableListView createContentView(Context context) {
		ExpandableListView expandableListView = new ExpandableListView(context);
		// Dividers, group indicator and scrollbar start off; the setters below can turn them back
		// on.
		expandableListView.setDivider(null);
		expandableListView.setGroupIndicator(null);
		expandableListView.setChildDivider(null);
		expandableListView.setVerticalScrollBarEnabled(false);

		if (this.scrollMode != TXScrollViewBase.ScrollMode.NONE) {
			// The footer always uses PULL_FROM_END labels, whatever the list's own mode is.
			this.loadingLayout = new RefreshListLoading(context,
					TXScrollViewBase.ScrollDirection.SCROLL_DIRECTION_VERTICAL,
					TXScrollViewBase.ScrollMode.PULL_FROM_END);
			this.loadingLayout.setVisibility(View.VISIBLE);
			expandableListView.addFooterView(this.loadingLayout);
		}

		// Registered in every mode, so the outside listener gets events even when there is no
		// footer.
		expandableListView.setOnScrollListener(this);
		return expandableListView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter adapter = ((ExpandableListView) this.contentView).getAdapter();
		// An empty or missing adapter counts as ready at both ends.
		if ((adapter == null) || (adapter.isEmpty())) {
			return true;
		}

		// Accepts position 0 or 1; the first child's top must not be above the list's top edge.
		if (((ExpandableListView) this.contentView).getFirstVisiblePosition() <= 1) {
			View firstVisibleChild = ((ExpandableListView) this.contentView).getChildAt(0);
			if (firstVisibleChild != null) {
				return firstVisibleChild.getTop() >= ((ExpandableListView) this.contentView).getTop();
			}

		}

		return false;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		Adapter adapter = ((ExpandableListView) this.contentView).getAdapter();
		if ((adapter == null) || (adapter.isEmpty())) {
			return true;
		}

		// For example, with 20 rows the last position is 19, so the check passes once row 18 or 19
		// is visible and that child's bottom is within the list's bottom.
		int lastItemPosition = ((ExpandableListView) this.contentView).getCount() - 1;
		int lastVisiblePosition = ((ExpandableListView) this.contentView).getLastVisiblePosition();
		if (lastVisiblePosition >= lastItemPosition - 1) {
			int childIndex = lastVisiblePosition
					- ((ExpandableListView) this.contentView).getFirstVisiblePosition();
			View lastVisibleChild = ((ExpandableListView) this.contentView).getChildAt(childIndex);
			if (lastVisibleChild != null) {
				return lastVisibleChild.getBottom() <= ((ExpandableListView) this.contentView)
						.getBottom();
			}
		}

		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwarded first, so the outside listener sees every change, including the one that
		// starts a load.
		if (this.scrollListener != null) {
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}

		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			return;
		// A load starts only at idle, at the end and in RESET, so REFRESHING or
		// REFRESH_LOAD_FINISH blocks it until finishRefresh or resetRefreshState.
		if ((!(this.isAtBottom))
				|| (this.refreshState != TXRefreshScrollViewBase.RefreshState.RESET))
			return;
		if (this.refreshListener != null) {
			this.refreshListener.onRefresh(TXScrollViewBase.ScrollState.ScrollState_FromEnd);
		}

		// The state becomes REFRESHING even with no listener, and it stays there until
		// finishRefresh is called.
		this.refreshState = TXRefreshScrollViewBase.RefreshState.REFRESHING;
		updateLoadingView();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (this.scrollListener != null) {
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		// Skipped while contentView is null.
		if (this.contentView != null)
			this.isAtBottom = isReadyForPullEnd();
	}

	public void setGroupIndicator(Drawable groupIndicator) {
		((ExpandableListView) this.contentView).setGroupIndicator(groupIndicator);
	}

	public void setSelector(int resId) {
		((ExpandableListView) this.contentView).setSelector(resId);
	}

	public void setOnGroupClickListener(ExpandableListView.OnGroupClickListener onGroupClickListener) {
		((ExpandableListView) this.contentView).setOnGroupClickListener(onGroupClickListener);
	}

	public void expandGroup(int groupPos) {
		((ExpandableListView) this.contentView).expandGroup(groupPos);
	}

	public long getExpandableListPosition(int flatPos) {
		// Returns the packed group and child position that ExpandableListView uses for a flat list
		// index.
		return ((ExpandableListView) this.contentView).getExpandableListPosition(flatPos);
	}

	public int getFirstVisiblePosition() {
		return ((ExpandableListView) this.contentView).getFirstVisiblePosition();
	}

	public boolean isGroupExpanded(int groupPosition) {
		return ((ExpandableListView) this.contentView).isGroupExpanded(groupPosition);
	}

	public int pointToPosition(int x, int y) {
		return ((ExpandableListView) this.contentView).pointToPosition(x, y);
	}

	public View getChildAtIndex(int index) {
		return ((ExpandableListView) this.contentView).getChildAt(index);
	}

	public TXRefreshScrollViewBase.RefreshState getRefreshState() {
		return this.refreshState;
	}

	public void setSelection(int position) {
		((ExpandableListView) this.contentView).setSelection(position);
	}

	/**
	 * Same as setRefreshListener.
	 */
	public void setRefreshListViewListener(ITXRefreshListViewListener listener) {
		setRefreshListener(listener);
	}
}
