/*
 * A pull-to-load-more list of recommended apps that finds its adapter inside the inflated ListView
 * and fetches pages through a RecommendDataManager. setDataManager registers the manager listener
 * and makes this view the list's refresh listener, so it has to run before refreshData, onRefresh,
 * loadData or recycleData, which all use the manager directly. Loading the end of the list asks
 * for the next page. onDataLoaded turns each result into shown content, a typed error, a toast or
 * one retry. The list type is kept in a field so that an adapter bound later still gets it.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.assistant.adapter.AppTabRecommendAdapter;
import com.tencent.assistant.adapter.AppTabRecommendAdapter.ListType;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollState;
import com.tencent.assistant.manager.RecommendDataManager;
import com.tencent.assistant.module.callback.RecommendDataListener;

public class AppRecommendListView extends TXGetMoreListView implements ITXRefreshListViewListener
{

	/** The page around the list: the list, the error of a type, or a toast when a page failed. */
	public interface AppRecommendRefreshListener extends AppListView.ApplistRefreshListener {
	}

	private RecommendDataManager dataManager = null;
	AppTabRecommendAdapter adapter = null;
	ViewPageScrollListener pageScrollListener;
	AppRecommendRefreshListener refreshListener;
	
	RecommendDataListener managerListener;
	
	/**
	 * One retry of a failed first-page load is allowed. Nothing in this class ever resets the
	 * count, so after one retry every later failure reports error 2.
	 */
	private int retryCount = 1;
	/**
	 * Kept here so that bindAdapter can apply the type to an adapter that is found after
	 * setListType was called.
	 */
	private ListType listType = ListType.LIST_TYPE_NORMAL;
	ViewInvalidateMessageHandler invalidateHandler;
	
	private final int firstPageValue = 1;
	private final int secondPageValue = 2;
	private final String firstPageKey = "isFirstPage";
	private final String colorCardsKey = "key_colorCards";
	private final String dataKey = "key_data";
	
	public AppRecommendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		managerListener = new RecommendManagerListener(this);
		invalidateHandler = new RecommendInvalidateHandler2(this);
		bindAdapter();
	}
	
	public void setPageScrollListener(ViewPageScrollListener pageScrollListener) {
		this.pageScrollListener = pageScrollListener;
	}
	
    public void setRefreshListener(AppRecommendRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
    /**
     * Passing this view as the refresh listener sends the list's load-more events to onRefresh.
     */
    public void setDataManager(RecommendDataManager manager) {
    	this.dataManager = manager;
    	this.dataManager.register(managerListener);
    	this.setRefreshListViewListener(this);
    }
	
    public ListView getListView() {
    	return (ListView)scrollContentView;
    }
    
    public void setListType(ListType type) {
    	if (this.adapter != null) {
    		this.adapter.setListType(type);
    		this.adapter.notifyDataSetChanged();
    	}
    	
    	this.listType = type;
    }
    
    /**
     * When the ListView has header or footer views, getAdapter returns a HeaderViewListAdapter, so
     * the recommend adapter is unwrapped from it. This happens here because createListView adds a
     * footer unless the scroll mode is NONE. If no adapter is set yet, the field stays null and
     * the list type is applied on a later call.
     */
    void bindAdapter() {
    	ListAdapter listAdapter = ((ListView)scrollContentView).getAdapter();
    	if (listAdapter instanceof HeaderViewListAdapter) {
    		this.adapter = (AppTabRecommendAdapter)((HeaderViewListAdapter)listAdapter).getWrappedAdapter();
    	} else {
    		this.adapter = (AppTabRecommendAdapter)((ListView)scrollContentView).getAdapter();
    	}
    	
    	if (this.adapter != null) {
    		this.adapter.setListType(this.listType);
    		this.adapter.notifyDataSetChanged();
    	}
    }
    
    /**
     * With more than one item already loaded, no fetch is made: an invalidate message with code 2
     * and this view's handler goes to the page-scroll listener. With 0 or 1 item, the manager
     * reloads from the first page.
     */
    public void refreshData() {
    	if (adapter == null) {
    		bindAdapter();
    	}
    	
    	if (adapter.getCount() > 1) {
			ViewInvalidateMessage msg = new ViewInvalidateMessage(
					2, null, invalidateHandler);
			pageScrollListener.invalidate(msg);
		} else {
    		dataManager.refreshData();
    	}
    }
	
	@Override
	public void onRefresh(ScrollState state) {
		// The scroll state is ignored, so every refresh event requests the following page.
		this.dataManager.getNextPage();
	}

	public void onResume() {
		
	}

	@Override
	public void recycleData() {
		super.recycleData();

		// Unregistering stops the manager from reaching this view through the listener after
		// recycling; onDestroy goes through this path.
		this.dataManager.unregister(this.managerListener);
	}

	@Override
	protected ListView createListView(Context context) {
		ListView lv =  (ListView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
		.inflate(com.drarivik.ShouJiKong.AndroidDaemon.R.layout.app_listview, null);
		// The loading footer and the scroll listener are added only when scrolling is enabled, so
		// a NONE mode list has no load-more footer.
		if(scrollMode != ScrollMode.NONE){
			footerLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
			footerLayout.setVisibility(View.VISIBLE);
			lv.addFooterView(footerLayout);
			lv.setOnScrollListener(this);
		}
		return lv;
	}

	public void onPause() {
		
	}

	
    /**
     * errorCode 0 means success, and an empty adapter on success is still reported as error 1. A
     * next-page failure ends the refresh and keeps the list, while a first-load failure either
     * reports -800 as error 3 or retries before reporting error 2.
     */
    void onDataLoaded(int seq, int errorCode, boolean isMoreLoading)
    {
    	if(errorCode == 0) {
    		this.refreshListener.showContent();
    		// The adapter may still be unbound if the data arrives before refreshData has run.
    		if (this.adapter == null) {
    			this.bindAdapter();
    		}
	    	if (this.adapter.getCount() == 0) {
	    		this.refreshListener.showError(1);
	    	} else {
	    		adapter.notifyDataSetChanged();
					// hasNext tells the list whether more pages remain after this one.
					onRefreshComplete(dataManager.hasNext());
	    	}
    	}
    	else
    	{
    		if(isMoreLoading) {
    			onRefreshComplete(dataManager.hasNext());
    	        this.refreshListener.showLoadFailToast();
    		} else {
    			// Example with retryCount 1: a first-page failure with code -1 sets the count to 0
    			// and retries, a second failure shows error 2, and -800 shows error 3 without
    			// using the retry.
    			if(-800 == errorCode) {
    				this.refreshListener.showError(3);
    			} else if(this.retryCount > 0 ) {
    				this.retryCount = this.retryCount -1; 
    				this.dataManager.retryGetNextPage();
    			} else {
    				this.refreshListener.showError(2);
    			}
    		}
    	}
    }

	/** Asks for the first page. */
	public void loadData() {
		dataManager.refreshData();
	}

	public void onDestroy() {
		recycleData();
	}

	public int getCurrentPosition() {
		return getListView().getFirstVisiblePosition();
	}

	/**
	 * Returns false rather than binding when no adapter is found yet.
	 */
	public boolean hasContent() {
		return adapter != null && adapter.getCount() > 0;
	}
}
