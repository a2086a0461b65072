/*
 * A pull-to-load list of app cards fed by an AppCardDataManager. handleResult takes the outcome of
 * each page load: it refreshes the adapter, tells the surrounding page which state to show,
 * retries a failed first page once and completes the pull. A pull asks the manager for the next
 * page. refreshData either redraws a filled list through the scroll listener or requests data
 * again. bindDataManager must run before any refresh or pull, and recycleData unregisters the
 * listener.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppCardAdapter;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollState;
import com.tencent.assistant.manager.AppCardDataManager;
import com.tencent.assistant.module.callback.ListDataListener;
import com.tencent.assistant.utils.DensityUtils;

public class AppCardListView extends TXGetMoreListView implements ITXRefreshListViewListener {

	/** The page around the list shows the list, the error of a type, or a toast for a later page. */
	public interface ApplistRefreshListener {
		void showError(int errorType);

		void showList();

		void showLoadFailure();
	}

	/**
	 * Null until bindDataManager. refreshData, onRefresh, handleResult and recycleData all
	 * dereference it.
	 */
	private AppCardDataManager dataManager = null;
	private ImageView headerImage;
	/**
	 * Looked up lazily from the list. It has to be unwrapped from the header wrapper because
	 * createListView adds a header view.
	 */
	AppCardAdapter adapter = null;
	
	/**
	 * One automatic retry is allowed for a failed first page before an error is shown.
	 */
	private int retryCount = 1;
	
	ViewPageScrollListener scrollListener;
	ViewInvalidateMessageHandler invalidateListener; 
	ApplistRefreshListener refreshListener;
	
	private final int loadTypeRefresh = 1;
	private final int loadTypeMore = 2;
	private final String firstPageKey = "isFirstPage";
	private final String dataKey = "key_data";
	
	public AppCardListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built here so refreshData can pass it in each invalidate message.
		invalidateListener = new ViewInvalidateListener(this);
		bindAdapter();
	}

	public void setScrollListener(ViewPageScrollListener scrollListener){
		this.scrollListener = scrollListener;
	}
	
	public void setRefreshListener( ApplistRefreshListener refreshListener){
		this.refreshListener = refreshListener;
	}
	
	// 含数据载入逻辑的数据读取监听器
	private ListDataListener dataListener = new AppCardDataListener(this);
		
	public void bindDataManager(AppCardDataManager dataManager) {
		this.dataManager = dataManager;
		// Registers the same listener instance that recycleData later unregisters.
		dataManager.register(dataListener);
		this.setRefreshListViewListener(this);

	}
	
	public ListView getListView (){
		return (ListView) contentView;
	}
	

	/**
	 * 从ListView中取出AppCardAdapter，若外层是HeaderViewListAdapter则取其内部的Adapter
	 */
	void bindAdapter(){
		// Null while no adapter is set. The cast below then also gives null, and refreshData and
		// handleResult try again.
		ListAdapter adapter = ((ListView) contentView).getAdapter();
		if(adapter instanceof HeaderViewListAdapter){
			this.adapter = (AppCardAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		else{
			this.adapter =  (AppCardAdapter) ((ListView) contentView).getAdapter();
		}
		
		if(null == this.adapter){
		}
	}
	
	public void refreshData(){
		if(null == adapter){
			bindAdapter();
		}
		
		if(adapter.getCount() > 0){
			// Sends message type 2 with no payload. The scroll listener is called without a null
			// check, so it must be set first.
			ViewInvalidateMessage message = new ViewInvalidateMessage(2, null, invalidateListener);
			scrollListener.invalidate(message);
		}
		else{//adapter无数据时，重新发出请求
			// An empty adapter means nothing has loaded, so a full request is sent instead of a
			// redraw.
			dataManager.requestData();
		}
	}
	
	@Override
	public void onRefresh(ScrollState scrollState) {
					// Every pull asks for the next page, whatever the scroll state.
					dataManager.getNextPage();
	}
	

	public void onLoadStart() {
		
	}

	
	public void onLoadEnd() {
		
	}

	@Override
	public void recycleData() {
		super.recycleData();
		dataManager.unregister(dataListener);
	}
	
	@Override
	protected ListView createListView(Context context) {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ListView ret = (ListView)inflater.inflate(R.layout.app_listview, null);

		headerImage = new ImageView(context);
		// Adds a 6 dp transparent spacer above the first card.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,DensityUtils.dip2px(context, 6.0F));
		headerImage.setLayoutParams(params);
		headerImage.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		ret.addHeaderView(headerImage);
		// With scroll mode NONE, no loading footer is added and this view receives no scroll
		// events.
		if (scrollMode != ScrollMode.NONE) {
			footerLayout = createLoadingLayout(context, ScrollMode.PULL_FROM_END);
			footerLayout.setVisibility(View.VISIBLE);
			ret.addFooterView(footerLayout);

			ret.setOnScrollListener(this);
		}
		return ret;
	}
	

	
	/**
	 * Result 0 means success. An empty adapter then shows error 1. When the first page fails, -800
	 * shows error 3, an exhausted retry budget shows error 2, and otherwise the page is reloaded
	 * once. A failed load-more ends the refresh, keeps the list and shows a toast.
	 */
	void handleResult(int seq,int result,boolean isloadMore){
		// Retry budget trace: retryCount starts at 1, so the first failure other than -800 drops
		// it to 0 and reloads. A second failure then sees 0 and shows error 2.
		if(0 == result){
			// showList runs before the count check, so an empty success first shows the list and
			// then switches to error 1.
			refreshListener.showList();
			if(null == adapter){
				bindAdapter();	
			}
			if(adapter.getCount() == 0){
				refreshListener.showError(1);
			}else{
				adapter.notifyDataSetChanged();
				onRefreshComplete(dataManager.hasNext());
			}
		}
		else{
			if(!isloadMore){
				if(-800 == result){
					refreshListener.showError(3);
				}
				else if(0 >= retryCount){
					refreshListener.showError(2);
				}
				else{
					retryCount--;
					dataManager.reloadNextPage();
				}
			}
			else{
				// A failed load-more still completes the pull, with the same hasNext flag as a
				// success.
				onRefreshComplete(dataManager.hasNext());
				refreshListener.showLoadFailure();
			}
		}
	}
	
	
}
