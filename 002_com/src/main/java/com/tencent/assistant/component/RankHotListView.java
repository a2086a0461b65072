/*
 * Pull-to-load-more list of ranked apps whose pages come from an AppListManager. setDataManager
 * registers dataCallback with the manager and makes this view its own refresh listener. Reaching
 * the footer calls onRefresh, which asks for the next page, and each result returns through
 * handleResult, which drives the page's AppListRefreshListener. One HotListScrollListener is
 * shared by the list's scroll events and the adapter's invalidater, and loadData posts redraws
 * through the ViewPageScrollListener. setDataManager and setRefreshListener must come before any
 * load, and onScrollEnd detaches the callback.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.RankHotListAdapter;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.manager.AppListManager;
import com.tencent.assistant.module.callback.AppListCallback;

import java.lang.reflect.Field;

public class RankHotListView extends TXGetMoreListView implements ITXRefreshListViewListener {

	/** The page around the list shows the list, the error of a type, or a toast for a later page. */
	public interface AppListRefreshListener {
		void showError(int errorType);

		void showContent();

		void showLoadFail();
	}

	AppListManager dataManager = null;
	ViewPageScrollListener scrollListener;

	RankHotListAdapter adapter = null;

	RankHotListView.AppListRefreshListener refreshListener;
	/**
	 * Automatic retries left for a failed first-page load; this class only decrements it, so after
	 * one retry every later refresh failure shows the error page.
	 */
	private int retryCount = 1;
	private HotListScrollListener adapterScrollListener;
	private final int refreshRequestType = 1;
	private final int loadMoreRequestType = 2;
	private final String firstPageKey = "isFirstPage";

	private final String colorCardsKey = "key_colorCards";

	private final String dataKey = "key_data";

	public RankHotListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initAdapter();

	}

	public void setScrollListener(ViewPageScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public void setRefreshListener(RankHotListView.AppListRefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Must be called before loadData and before any result arrives, since both read dataManager.
	 */
	public void setDataManager(AppListManager data) {
		dataManager = data;
		dataManager.addListener(dataCallback);
		setRefreshListViewListener(this);
	}

	public ListView getListView() {
		return (ListView) contentView;
	}

	void initAdapter() {
		// A list with a footer view wraps its adapter in a HeaderViewListAdapter, so the
		// RankHotListAdapter is unwrapped here; the result stays null while no adapter is set.
		ListAdapter la = ((ListView)contentView).getAdapter();
		if(la instanceof HeaderViewListAdapter){
			adapter = (RankHotListAdapter) ((HeaderViewListAdapter)la).getWrappedAdapter();
		}else {
			adapter = (RankHotListAdapter) ((ListView) contentView).getAdapter();
		}
		if (adapter != null) {
			adapter.setRankCommonViewInvalidater(getScrollListener());
		}
	}

	public void loadData() {
		if (adapter == null)
			initAdapter();
		// More than one entry means data is already loaded, so only a redraw message of type 2 is
		// posted through the scroll listener, handled by invalidateHandler; otherwise the manager
		// reloads from the start.
		if (adapter.getCount() > 1) {
			// 刷新叶面，不出现loading状态
			ViewInvalidateMessage msg = new ViewInvalidateMessage(2, null, invalidateHandler);
			scrollListener.invalidateOnUi(msg);
		} else {
			dataManager.refreshData();
		}
	}

	@Override
	public void onRefresh(TXScrollViewBase.ScrollState state) {
		// Triggered from the footer; the next page's result arrives later through dataCallback and
		// handleResult.
		dataManager.getNextPage();

	}

	public void onRefreshStart() {

	}

	public void onResume() {

	}

	@Override
	public void onScrollEnd() {
		super.onScrollEnd();
		// After this the manager no longer calls back, so no later result reaches handleResult.
		dataManager.removeListener(dataCallback);

	}

	@Override
	protected ListView createListView(Context context) {
		ListView lv = (ListView) ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.app_listview, null);
		// The loading footer and the scroll listener are added only when a scroll mode is set, so
		// with NONE the list shows no footer and reports no scroll events here.
		if (scrollMode != TXScrollViewBase.ScrollMode.NONE) {
			footerView = createLoadingLayout(context, TXScrollViewBase.ScrollMode.PULL_FROM_END);
			footerView.setVisibility(View.VISIBLE);
			lv.addFooterView(footerView);
			lv.setOnScrollListener(getScrollListener());
		}

		return lv;
	}

	/**
	 * Success shows the list, then the empty-data error 1 if the adapter is empty, or otherwise
	 * redraws and tells the footer whether more pages exist. A failed first load shows error 3 for
	 * code -800, else retries once: code -1 with retryCount 1 sets it to 0 and calls
	 * retryGetNextPage, and a second failure shows error 2. A failed later page keeps the list and
	 * shows a toast.
	 */
	void handleResult(int type, int errorCode, boolean isRefresh) {
		if (errorCode == 0) {
			refreshListener.showContent();
			if (adapter == null)
				initAdapter();
			if (adapter.getCount() == 0) {
				refreshListener.showError(1);
			} else {
				adapter.notifyDataSetChanged();
				finishRefresh(dataManager.hasNext());

			}
		} else {
			if (isRefresh) {
				if (-800 == errorCode) {
					refreshListener.showError(3);
				} else {
					if (retryCount <= 0)
						refreshListener.showError(2);
					else {
						retryCount--;
						dataManager.retryGetNextPage();
					}
				}

			} else {
				finishRefresh(dataManager.hasNext());
				refreshListener.showLoadFail();

			}

		}

	}

	AppListCallback dataCallback = new HotListDataCallback(this);
	ViewInvalidateMessageHandler invalidateHandler = new HotListInvalidateHandler(this);

	final boolean isFlinging() {

		float v = getVelocity();
		final ViewConfiguration configuration = ViewConfiguration.get(this.getContext());
		final int mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		// True when the absolute vertical speed is below fifty times the scaled minimum fling
		// velocity: with a minimum of 50 px/s the threshold is 2500 px/s, and a speed of 0 from a
		// failed read also returns true.
		return Math.abs(v) < mMinimumVelocity * 50;

	}

	private float getVelocity() {
		// 获取ListView中的mVelocityTracker属性，这里通过反射。
		Field field;
		float v;
		try {
			// Reads the private velocity tracker of AbsListView; computeCurrentVelocity(1000)
			// gives pixels per second, and any failure, including a null tracker, yields 0.
			field = AbsListView.class.getDeclaredField("mVelocityTracker");
			field.setAccessible(true);
			try {
				VelocityTracker velocityTracker = (VelocityTracker) field.get((ListView) contentView);

				velocityTracker.computeCurrentVelocity(1000);
				v = velocityTracker.getYVelocity();
				return v;
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (NoSuchFieldException e1) {
			e1.printStackTrace();
		}
		return 0f;
	}

	private HotListScrollListener getScrollListener() {
		// Created once lazily, so the list and the adapter share the same instance whichever asks
		// first.
		if (adapterScrollListener == null)
			adapterScrollListener = new HotListScrollListener(this);
		return adapterScrollListener;
	}
}
