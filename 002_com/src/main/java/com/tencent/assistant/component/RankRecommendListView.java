/*
 * Expandable list of recommended groups, loaded per page index from a GroupListModel.
 * setDataManager registers dataCallback with the model. loadPage decides between redrawing the
 * current data and requesting a new page, and each result comes back through handleResult, which
 * drives the page's AppListRefreshListener. Reaching the footer only reports the scroll state to
 * the model. setDataManager, setRefreshListener and setScrollListener must come before loadPage,
 * and onScrollEnd detaches the callback.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.RecommendExpandableAdapter;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.module.GroupListModel;
import com.tencent.assistant.module.callback.RecommendDataProvider;

public class RankRecommendListView extends TXExpandableListView implements ITXRefreshListViewListener {

	/** The page around the list shows loading, the list, the error of a type, or a toast for a later page. */
	public interface AppListRefreshListener {
		void showLoading();

		void showContent();

		void showError(int errorType);

		void showLoadFail();
	}

	ViewPageScrollListener scrollListener;

	RecommendExpandableAdapter adapter = null;

	RankRecommendListView.AppListRefreshListener refreshListener;
	/**
	 * One automatic retry of a failed page request; this class never restores it.
	 */
	private int retryCount = 1;

	private final int refreshRequestType = 1;

	private final int loadMoreRequestType = 2;

	private final String firstPageKey = "isFirstPage";
	
	private final String hasNextKey = "hasNext";
	
	private final String appIdKey = "key_Appid";
	
	private final String dataKey = "key_data";
	
	/**
	 * Index of the last page passed to loadPage, reused by the retry in handleResult; it starts at
	 * 0, so a first loadPage(0) over an adapter that already has groups only redraws.
	 */
	private int currentPage = 0;

	public RankRecommendListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Hides the group indicator and dividers, uses a transparent selector, and registers this
		// view for footer refreshes and for its own scroll handling.
		this.setGroupIndicator(null);
		this.setDivider(null);
		this.setChildDivider(null);
		this.setSelector(R.drawable.transparent_selector);
		this.setRefreshListViewListener(this);
		this.setExternalScrollListener(new RecommendScrollListener(this));
		this.initAdapter();

	}

	public void setScrollListener(ViewPageScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setRefreshListener(RankRecommendListView.AppListRefreshListener listener) {
		refreshListener = listener;
	}

	GroupListModel dataManager = null;

	public void setDataManager(GroupListModel data) {
		dataManager = data;
		dataManager.register(dataCallback);
		setRefreshListViewListener(this);
	}

	public ExpandableListView getListView() {
		return (ExpandableListView) contentView;
	}

	private void initAdapter() {
		ExpandableListAdapter la = ((ExpandableListView)contentView).getExpandableListAdapter();
		if(la instanceof HeaderViewListAdapter){
			adapter = (RecommendExpandableAdapter) ((HeaderViewListAdapter)la).getWrappedAdapter();
		}else {
			adapter = (RecommendExpandableAdapter) ((ExpandableListView) contentView).getExpandableListAdapter();
		}
		if (adapter == null) {
			
		}
	}

	public void loadPage(int page) {
		if (adapter == null)
			initAdapter();
		// Reloads only when the index changes or nothing is loaded: with currentPage 2,
		// loadPage(2) over existing groups posts a redraw and jumps to the top, while loadPage(3)
		// clears the model and requests page 3.
		if (adapter.getGroupCount() > 0 && currentPage == page) {
			// 刷新叶面，不出现loading状态
			ViewInvalidateMessage msg = new ViewInvalidateMessage(2, null, invalidateHandler);
			scrollListener.invalidateOnUi(msg);
			if (page > 0) {
				this.getListView().setSelection(0);
			}
		} else {
			// Shows the progress bar and drops the old data before the request, so the next result
			// replaces rather than extends the list.
			resetRefreshState();
			refreshListener.showLoading();
			dataManager.resetData();
			dataManager.requestData(7, page);
		}
		// Updated on both paths so a later retry requests this page.
		currentPage = page;
	}

	@Override
	public void onRefresh(TXScrollViewBase.ScrollState state) {
		// Load-more does not request data here; it reports the scroll state and lets the model
		// decide.
		dataManager.notifyScrollStateChanged();
	}

	public void onRefreshStart() {

	}

	public void onResume() {

	}

	@Override
	public void onScrollEnd() {
		super.onScrollEnd();
		dataManager.unregisterListener(dataCallback);
		
	}

	/**
	 * Success shows the list, then error 1 for no groups, or redraws, jumps to the top when this
	 * was a refresh, and passes isFirst to finishRefresh. A failed refresh shows error 3 for -800,
	 * else retries currentPage once without clearing data, then shows error 2. A failed later load
	 * keeps the list and shows a toast.
	 */
	void handleResult(int type, int errorCode, boolean isRefresh, boolean isFirst) {
		if (errorCode == 0) {
			refreshListener.showContent();
			if (adapter == null)
				initAdapter();
			if (adapter.getGroupCount() == 0) {
				refreshListener.showError(1);
			} else {
				adapter.notifyDataSetChanged();
				if (isRefresh) {
					getListView().setSelection(0);
				}
				finishRefresh(isFirst);
			}
		} else {
			if (isRefresh) {
				if (-800 == errorCode) {
					refreshListener.showError(3);
				} else {
					if (retryCount <= 0) {
						refreshListener.showError(2);
					} else {
						retryCount--;
						dataManager.requestData(7,this.currentPage);
					}

				}

			} else {
				finishRefresh(isFirst);
				refreshListener.showLoadFail();

			}

		}

	}

	RecommendDataProvider dataCallback = new RecommendDataCallback(this);
	ViewInvalidateMessageHandler invalidateHandler = new RecommendInvalidateHandler(this);

}
