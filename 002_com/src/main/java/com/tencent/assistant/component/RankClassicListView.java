/*
 * A load-more list of apps fed by an AppModel. The observer sends refresh, load and load-more
 * results into handleLoadResult, which either tells the AppListRefreshListener to show the list or
 * an error, or reloads the first page once. checkAndInvalidate asks the scroll listener to redraw
 * when the adapter already has items, and otherwise loads data. The adapter is read back from the
 * content view, so an adapter must already be set on the list before the counts are checked.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.view.View;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.RankClassicListAdapter;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.module.AppModel;
import com.tencent.assistant.module.callback.ListDataObserver;
import com.tencent.assistant.utils.DensityUtils;

/**
 * 功能：分类-精品
 * 
 */
public class RankClassicListView extends TXGetMoreListView implements ITXRefreshListViewListener{

	/** The page around the list shows the list, the error of a type, or a toast for a later page. */
	public interface AppListRefreshListener {
		void onErrorHappened(int type);

		void onLoadSucceeded();

		void onNextPageLoadFailed();
	}
	private AppModel dataSource = null;
	RankClassicListAdapter adapter = null;
	ViewPageScrollListener scrollListener;
	/**
	 * Allows one automatic reload of a failing first page before error type 2 is shown.
	 */
	private int retryCount = 1;
	
	private final int typeRefresh = 1;
	private final int typeLoadMore = 2;
	
	private final String firstPageKey = "isFirstPage";
	private final String dataKey = "key_data";
	
	private ImageView headerView;
	
	
	public RankClassicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}
	
	RankClassicListView.AppListRefreshListener refreshListener;
	
	
	
	public void setScrollListener(ViewPageScrollListener listener)
	{
		scrollListener = listener;
	}
	
	public void setRefreshListener(RankClassicListView.AppListRefreshListener listener)
	{
		refreshListener = listener;
	}
	

	public void setDataSource(AppModel dataSource)
	{
		this.dataSource = dataSource;
		// Registers the observer and routes pull-at-end events to onRefresh. recycleData undoes
		// the registration.
		this.dataSource.register(dataObserver);
		setRefreshListViewListener(this);
	}
	
	public ListView getListView()
	{
		return (ListView) contentView;
	}


	private ListDataObserver dataObserver = new ListDataObserver() {
			@Override
			public void onLoadFinished(int resultId, boolean hasNext) {
				// Load, refresh and load-more results reach handleLoadResult with types 3, 1 and
				// 2.
				handleLoadResult(3, resultId, hasNext);
			}

			@Override
			public void onRefreshFinished(int resultId, boolean hasNext) {
				handleLoadResult(1, resultId, hasNext);

			}

			@Override
			public void onLoadMore(int resultId) {
				// Load-more always passes hasNext as false, so a failed later page takes the toast
				// branch.
				handleLoadResult(2, resultId, false);
			}
		};


	
	private void initAdapter()
	{
		ListAdapter tmpAdapter = ((ListView) contentView).getAdapter();
		// A list with a header view wraps its adapter, so the RankClassicListAdapter is taken from
		// inside the wrapper.
		if (tmpAdapter instanceof HeaderViewListAdapter) {
			adapter = (RankClassicListAdapter) ((HeaderViewListAdapter) tmpAdapter).getWrappedAdapter();
		} else {
			adapter = (RankClassicListAdapter) ((ListView) contentView).getAdapter();
		}
		
		if (adapter == null) {
		}
	}
	
	ViewInvalidateMessageHandler invalidateHandler = new ViewInvalidateMessageHandler() {
		@Override
		public void handleInvalidate(ViewInvalidateMessage message) {
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
	};
	
	public void checkAndInvalidate()
	{
		if(adapter == null) initAdapter();
		// With items present, a type 2 message goes to the scroll listener, whose handler calls
		// notifyDataSetChanged. This path needs setScrollListener to have been called.
		if(adapter.getCount() > 0)
		{
			ViewInvalidateMessage msg = new ViewInvalidateMessage(2, null,invalidateHandler);
			scrollListener.invalidate(msg);
		}
		else
		{
			//没有数据直接加载
			dataSource.loadData();
		}
	}
	
	@Override
	public void onRefresh(TXScrollViewBase.ScrollState scrollState) {
		// Reaching the end of the list loads the next page.
		dataSource.loadNextPage();
	}

	public void onLoadStart() {
	}

	public void onLoadEnd() {
	}
	
	@Override
	public void recycleData() {
		super.recycleData();
		dataSource.unregister(dataObserver);
	}
	

	@Override
	protected ListView createScrollContentView(Context context) {

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView view = (ListView) inflater.inflate(R.layout.app_listview,null);
		
		headerView = new ImageView(context);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context,6)));
		headerView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// A transparent header 6dp high sits above the first item.
		view.addHeaderView(headerView);
		
		// The loading footer and the scroll callbacks are set up only when the scroll mode is not
		// NONE.
		if (scrollMode != TXScrollViewBase.ScrollMode.NONE) {
			footerLayout = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
			footerLayout.setVisibility(View.VISIBLE);
			view.addFooterView(footerLayout);
			view.setOnScrollListener(this);
		}

		return view;
	}

	
		
	private void handleLoadResult(int type, int id, final boolean hasNext)
	{
		if(id == 0)
		{
			// Success is reported before the count check, so an empty adapter then switches the
			// page to error type 1.
			refreshListener.onLoadSucceeded();
			//成功
			if(adapter == null) initAdapter();
			if(adapter.getCount() == 0)
			{
				refreshListener.onErrorHappened(1);
			}
			else
			{
				adapter.notifyDataSetChanged();
				// The footer state follows the data source's own hasNext, not the value in the
				// callback.
				finishRefresh(dataSource.hasNext());
			}
		}
		else
		{
			if(hasNext)
			{
				//第一页拉取失败，用于重试。
				if(-800 == id)
				{
					refreshListener.onErrorHappened(3);
				}
				else if(retryCount <= 0)
				{
					refreshListener.onErrorHappened(2);
				}
				else
				{
					// For example, a first failure with retryCount 1 drops it to 0 and reloads,
					// and a second failure shows error type 2.
					retryCount--;
					dataSource.loadData();
				}
			}
			else
			{
				// A failure without a next page ends the footer's loading and shows a toast. The
				// list itself stays visible.
				finishRefresh(dataSource.hasNext());
				refreshListener.onNextPageLoadFailed();
			}
		}
	}

	

}
