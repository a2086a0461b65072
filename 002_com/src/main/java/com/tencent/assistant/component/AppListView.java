/*
 * Paged app list built on TXGetMoreListView. An AppModel supplies the data, the AppAdapter found
 * on the inflated ListView draws it, and the hosting page's ApplistRefreshListener is told to show
 * content, an error or a toast. setDataSource registers a ListDataObserver that sends each result
 * to handleLoadResult. Pulling past the footer calls onRefresh, which loads the next page.
 * reloadData either repaints the existing rows through the scroll listener's invalidate queue or
 * starts a first load.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppAdapter;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.module.AppModel;
import com.tencent.assistant.module.callback.ListDataObserver;
import com.tencent.assistant.utils.DensityUtils;

public class AppListView extends TXGetMoreListView implements
		ITXRefreshListViewListener {

	/**
	 * Implemented by the page around the list to switch what it shows.
	 */
	public interface ApplistRefreshListener {
		abstract void showError(int type);

		abstract void showContent();

		abstract void showLoadFailToast();
	}

	private AppModel dataSource = null;
	AppAdapter adapter = null;

	/**
	 * How many times a failed first page is loaded again before the error is shown. It is never
	 * reset, so it counts over the whole life of this view.
	 */
	private int retryCount = 1;
	
	private final int TYPE_FIRST_PAGE = 1;
	private final int TYPE_NEXT_PAGE = 2;
	
	private final String KEY_FIRST_PAGE = "isFirstPage";
	private final String KEY_DATA = "key_data";
	
	ApplistRefreshListener refreshListener;

	public AppListView(Context context, AttributeSet attr) {
		super(context, attr);
		initAdapter();
	}
	
	public void setScrollListener(ViewPageScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setRefreshListener(ApplistRefreshListener refreshlistener) {
		this.refreshListener = refreshlistener;
	}

	/**
	 * Registers the observer here; onPause() unregisters it and onResume() registers it
	 * again.
	 */
	public void setDataSource(AppModel dataSource) {
		this.dataSource = dataSource;
		dataSource.register(dataListener);
		this.setRefreshListViewListener(this);
	}

	/**
	 * Reads the adapter already on the ListView. Because a header view is added, ListView may wrap
	 * that adapter in a HeaderViewListAdapter, so the wrapper is opened first. The result is null
	 * while no adapter is set, and reloadData and handleLoadResult call this again in that case.
	 */
	private void initAdapter() {
		ListAdapter listAdapter = ((ListView) contentView)
				.getAdapter();
		if (listAdapter instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter adapterWrapper = (HeaderViewListAdapter) listAdapter;
			this.adapter = (AppAdapter) adapterWrapper
					.getWrappedAdapter();
		} else {
			this.adapter = (AppAdapter) ((ListView) contentView).getAdapter();
		}
		if (this.adapter == null) {
			
		}
	}
	
	private ImageView headerView;

	private ListDataObserver dataListener = new ListDataObserver() {

		@Override
		public void onDataChanged(int type, int errorCode, boolean isFirstPage) {
			handleLoadResult(type, errorCode, isFirstPage);
		}
	};
	
	ViewPageScrollListener scrollListener;

	/**
	 * Queued by reloadData. When the scroll listener handles the message, the adapter is told its
	 * data changed so the visible rows redraw.
	 */
	ViewInvalidateMessageHandler invalidateHandler = new ViewInvalidateMessageHandler() {

		@Override
		public void handleInvalidate(ViewInvalidateMessage message) {
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Example: with 10 rows in the adapter, a refresh only queues a repaint and fetches nothing.
	 * With 0 rows it asks the data source for the first page, and the result comes back through
	 * dataListener.
	 */
	public void reloadData(){
		if(adapter == null){
			initAdapter();
		}
		if(adapter.getCount() > 0){
			ViewInvalidateMessage message = new ViewInvalidateMessage(
					2,
					null, invalidateHandler);
			scrollListener.invalidate(message);
		}else{
			dataSource.loadData();
		}
		
	}
	
	/**
	 * Called by the base list when the user pulls past the end. The result arrives through
	 * dataListener as a page that is not the first.
	 */
	@Override
	public void onRefresh(TXScrollViewBase.ScrollState state) {
		dataSource.loadNextPage();
	}

	public void onResume() {
		dataSource.register(dataListener);
	}
	
	public void onDestroy() {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		dataSource.unregister(dataListener);
	}
	
	/**
	 * Adds a transparent header 6 dp tall above the first item. Unless scrolling is off, it also
	 * adds a footer loading view and makes this the scroll listener, so reaching the end can lead
	 * to onRefresh.
	 */
	@Override
	protected ListView createListView(Context context) {
		ListView listView = (ListView) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.app_listview, null);
		
		headerView = new ImageView(context);
		AbsListView.LayoutParams vp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				DensityUtils.dip2px(context, 6.0F));
		headerView.setLayoutParams(vp);
		headerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		
		listView.addHeaderView(headerView);
		
		if (scrollMode != TXScrollViewBase.ScrollMode.NONE) {
			footerView = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
			footerView.setVisibility(View.VISIBLE);
			listView.addFooterView(footerView);
			listView.setOnScrollListener(this);
		}
		return listView;
	}

	/**
	 * On success it shows the content, then shows error type 1 if the adapter is still empty;
	 * otherwise it refreshes the rows and tells the footer whether more pages exist. If the first
	 * page fails, code -800 gives type 3; otherwise the page is loaded again while retryCount
	 * allows, and after that type 2 is shown. If a later page fails, the rows stay and only a
	 * toast is shown. The type argument is not read.
	 */
	private void handleLoadResult(int type, int resultCode, boolean isFirstPage) {

		if (resultCode == 0) {
			refreshListener.showContent();
			if(adapter == null){
				initAdapter();
			}
			if (adapter.getCount() == 0) {
				refreshListener.showError(1);
			} else {
				adapter.notifyDataSetChanged();
				onRefreshComplete(dataSource.hasNext());
			}
		} else if (isFirstPage) {
			if (-800 == resultCode) {
				refreshListener.showError(3);

			} else if (retryCount <= 0) {
				refreshListener.showError(2);
			} else {
				// retry the first page a limited number of times
				retryCount--;
				dataSource.loadData();
			}
		} else{
			onRefreshComplete(dataSource.hasNext());
			refreshListener.showLoadFailToast();
		}
	}
}
