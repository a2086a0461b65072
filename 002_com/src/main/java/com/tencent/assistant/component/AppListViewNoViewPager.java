/*
 * Paged app-card list with an AppTagHeader above its items, fed by an AppCardDataManager and drawn
 * by an AppCardAdapter. loadPage starts a load for a key. When tags are shown it clears the items
 * and reports progress through the page's secondary views so the tags stay visible; otherwise it
 * asks for the whole-page spinner. Each result reaches dataListener, which adds the items and
 * picks a handler. Both handlers report back through the page's ApplistRefreshListener and show
 * the footer again.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.manager.AppCardDataManager;
import com.tencent.assistant.module.callback.ListDataListener;

import java.util.List;

public class AppListViewNoViewPager extends TXGetMoreListView implements
		ITXRefreshListViewListener {

	/** The page around the list, with a second loading state and error page below the tags. */
	public interface ApplistRefreshListener extends AppListView.ApplistRefreshListener {
		void showLoading();

		void showMoreLoading();

		void showMoreError(int type);

		void hideMore();
	}

	private AppCardDataManager dataSource = null;
	AppCardAdapter adapter = null;

	/**
	 * A failed first page is loaded again at most once over the life of this view, and both result
	 * handlers share this counter.
	 */
	private int retryCount = 1;
	
	/**
	 * Created in createListView and added as the list's header view; setTagListener and loadPage
	 * read it.
	 */
	AppTagHeader tagHeader;
	
	private AppListViewNoViewPager.ApplistRefreshListener refreshListener;
	
	/**
	 * Key from the latest loadPage call; handleLoadResult reuses it when it retries.
	 */
	private long lastKey =0;
	
	public AppListViewNoViewPager(Context context, AttributeSet attr) {
		super(context, attr);
		initAdapter();
	}
	

	public void setTagListener(View.OnClickListener clickListener) {
		tagHeader.setOnTagClickListener(clickListener);
	}

	public void setRefreshListener(AppListViewNoViewPager.ApplistRefreshListener refreshlistener) {
		this.refreshListener = refreshlistener;
	}

	public void setDataSource(AppCardDataManager dataSource) {
		this.dataSource = dataSource;
		dataSource.register(dataListener);
		this.setRefreshListViewListener(this);
	}

	/**
	 * Opens a HeaderViewListAdapter wrapper if there is one, since the tag header can cause
	 * ListView to wrap its adapter. The result is null while no adapter is set.
	 */
	final void initAdapter() {
		ListAdapter listAdapter = ((ListView) contentView)
				.getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter adapterWrapper = (HeaderViewListAdapter) listAdapter;
			this.adapter = (AppCardAdapter) adapterWrapper
					.getWrappedAdapter();
		} else {
			this.adapter = (AppCardAdapter) ((ListView) contentView).getAdapter();
		}
		if (this.adapter == null) {
			
		}
	}

	private ListDataListener dataListener = new ListDataListener() {
		
		@Override
		public void onDataLoaded( int errorCode, boolean isFirstPage, Object obj) {
			// A first page loaded under the tags (behind the secondary spinner) goes to
			// handleLoadResult; a whole-page load and later pages go to handleLoadMoreResult, which
			// shows the list. The numeric type argument is not read by either.
			if (errorCode == 0) {
				// Items are added before either handler runs, so their getCount checks include
				// this page.
				adapter.addItems(isFirstPage, (List) obj);
			}
			if (isFirstPage && tagHeader.hasTags()) {
				handleLoadResult(1, errorCode, isFirstPage);
			} else {
				handleLoadMoreResult(2, errorCode, isFirstPage);
			}
		}
	};
	
	@Override
	public void onRefresh(TXScrollViewBase.ScrollState state) {
		dataSource.getNextPage();
	}

	/**
	 * Unregisters before registering, so a resume with no matching pause still leaves a single
	 * registration as long as unregister removes it. Nothing happens until setDataSource has run.
	 */
	public void onResume() {
		if (dataSource != null) {
			dataSource.unregister(dataListener);
			dataSource.register(dataListener);
		}
	}
	
	public void onDestroy() {
	}
	
	/**
	 * Besides stopping data results, this also detaches the adapter's download listeners while the
	 * view is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		dataSource.unregister(dataListener);
		if(adapter!=null)
			adapter.unregisterDownloadListeners();
	}
	
	/**
	 * Puts the tag header above the items and, unless scrolling is off, adds a footer loading view
	 * with this as the scroll listener. The transparent cache colour hint stops ListView painting
	 * a solid background behind the rows while scrolling.
	 */
	@Override
	protected ListView createListView(Context context) {
		ListView listView = (ListView) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.app_listview, null);
		
		tagHeader = new AppTagHeader(getContext());
		listView.addHeaderView(tagHeader);
		
		if (scrollMode != TXScrollViewBase.ScrollMode.NONE) {
			footerView = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
			footerView.setVisibility(View.VISIBLE);
			listView.addFooterView(footerView);
			listView.setOnScrollListener(this);
		}
		listView.setCacheColorHint(Color.TRANSPARENT);
		return listView;
	}

	/**
	 * Reports only through the secondary views, so the tags stay visible. Error types match
	 * AppListView: 1 for an empty result, 3 for code -800 and 2 once retries are used up. A retry
	 * loads lastKey again. On success it shows the footer that loadPage hid.
	 */
	private void handleLoadResult(int type, int resultCode, boolean isFirstPage) {

		if (resultCode == 0) {
			if (adapter.getCount() == 0) {
				refreshListener.showMoreError(1);
			} else {
				refreshListener.hideMore();
				footerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				onRefreshComplete(dataSource.hasNext());
			}
		} else if (isFirstPage) {
			if (-800 == resultCode) {
				refreshListener.showMoreError(3);
			} else if (retryCount <= 0) {
				refreshListener.showMoreError(2);
			} else {
				retryCount--;
				dataSource.load(lastKey);
			}
		} else{
			// The footer is shown again even after a failure, so the user can still pull for more
			// pages.
			footerView.setVisibility(View.VISIBLE);
			onRefreshComplete(dataSource.hasNext());
			refreshListener.showLoadFailToast();
		}
	}

	/**
	 * Handles results for pages after the first, and the first page of a whole-page load.
	 */
	final void handleLoadMoreResult(int type, int resultCode, boolean isFirstPage) {

		// Unlike handleLoadResult, this switches the whole page: showContent on success and the
		// full-page error otherwise. Its first-page retry calls requestData instead of loading
		// lastKey.
		if (resultCode == 0) {
			if (adapter.getCount() == 0) {
				refreshListener.showError(1);
			} else {
				refreshListener.showContent();
				footerView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				onRefreshComplete(dataSource.hasNext());
			}
		} else if (isFirstPage) {
			if (-800 == resultCode) {
				refreshListener.showError(3);

			} else if (retryCount <= 0) {
				refreshListener.showError(2);
			} else {
				retryCount--;
				dataSource.requestData();
			}
		} else{
			footerView.setVisibility(View.VISIBLE);
			onRefreshComplete(dataSource.hasNext());
			refreshListener.showLoadFailToast();
		}
	}
	
	/**
	 * Example: with tags shown, loadPage(7) resets the refresh state, hides the footer and empties
	 * the adapter, so the old items disappear under the secondary spinner. Without tags it only
	 * shows the whole-page spinner. In both cases lastKey becomes 7 before the load starts, so a
	 * retry in handleLoadResult uses 7.
	 */
	public void loadPage(long key) {
		if(adapter == null) {
			initAdapter();
		}
		if(tagHeader.hasTags()) {// have tag
			refreshState = TXRefreshScrollViewBase.RefreshState.RESET;
			footerView.setVisibility(View.GONE);
			adapter.clearItems();
			refreshListener.showMoreLoading();
		}else {
			refreshListener.showLoading();
		}
		lastKey = key;
		dataSource.load(key);
	}
}
