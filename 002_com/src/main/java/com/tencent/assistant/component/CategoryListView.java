/*
 * A pull-to-load list of app categories fed by the shared AppListManager. Each instance registers
 * its AppListListener with the manager on construction and unregisters it in recycleData. loadData
 * either replays rows the adapter already holds through the scroll listener or sends a request.
 * onDataLoaded takes a result, updates the adapter and reports success or an error type to the
 * refresh listener, re-sending failed requests a bounded number of times.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.assistant.adapter.AppCategoryListAdapter;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessage;
import com.tencent.assistant.component.invalidater.ViewInvalidateMessageHandler;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;

import java.util.List;

public class CategoryListView extends TXGetMoreListView {

	/** The page around the list shows the list, or the error of the given type. */
	public interface CategoryApplistRefreshListener {
		void onLoadError(int errorType);

		void onLoadFinished();
	}
	private com.tencent.assistant.module.AppListManager appListManager = null;
	AppCategoryListAdapter adapter;
	ViewPageScrollListener scrollListener;
	long categoryId = 0;
	/**
	 * Failed loads other than code -800 are re-requested while this is above zero, so three
	 * retries happen before the error is reported.
	 */
	private int retryCount = 3;

	CategoryListView.CategoryApplistRefreshListener refreshListener;
	private final int loadMode = 1;
	private final int refreshMode = 2;
	private final int firstState = 1;
	private final int moreState = 2;
	private com.tencent.assistant.module.callback.AppListListener appListListener = new CategoryAppListListener(this);
	ViewInvalidateMessageHandler invalidateHandler = new CategoryInvalidateHandler(this);

	public CategoryListView(Context context, TXScrollViewBase.ScrollMode scrollmode) {
		super(context);
		appListManager = com.tencent.assistant.module.AppListManager.getInstance();
		appListManager.register(appListListener);
		updateAdapter();
		setListDivider(null);
	}

	public CategoryListView(Context context) {
		super(context);
		appListManager = com.tencent.assistant.module.AppListManager.getInstance();
		appListManager.register(appListListener);
		updateAdapter();
		setListDivider(null);
	}

	public CategoryListView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		appListManager = com.tencent.assistant.module.AppListManager.getInstance();
		appListManager.register(appListListener);
		updateAdapter();
		setListDivider(null);
	}

	public void setRefreshListener(CategoryListView.CategoryApplistRefreshListener applistRefreshListener) {
		refreshListener = applistRefreshListener;
	}

	public void setScrollListener(ViewPageScrollListener lis) {
		scrollListener = lis;
	}

	/**
	 * createListView adds a header view, so the ListView wraps the real adapter in a
	 * HeaderViewListAdapter and this unwraps it. adapter stays null until an adapter is set on the
	 * list, and that adapter must be an AppCategoryListAdapter or the cast fails.
	 */
	public void updateAdapter() {
		ListAdapter listadapter = ((ListView) scrollContentView).getAdapter();
		if (listadapter instanceof HeaderViewListAdapter) {
			adapter = (AppCategoryListAdapter) ((HeaderViewListAdapter) listadapter).getWrappedAdapter();
		} else {
			adapter = (AppCategoryListAdapter) ((ListView) scrollContentView).getAdapter();
		}
	}

	public void onPause() {

	}

	public void onResume() {

	}

	public void recycleData() {
		super.recycleData();
		appListManager.unregister(appListListener);
	}

	/**
	 * With rows already in the adapter no request is sent: a message of type 2 targeting
	 * invalidateHandler goes to the scroll listener, so setScrollListener must have been called
	 * first. An empty or missing adapter sends a request instead.
	 */
	public void loadData() {
		if (adapter == null) {
			updateAdapter();
		}
		if (adapter != null && adapter.getCount() > 0) {
			ViewInvalidateMessage msg = new ViewInvalidateMessage(2, null, invalidateHandler);
			scrollListener.invalidate(msg);
		} else
			appListManager.sendRequest();
	}

	/**
	 * errorCode 0 reports success and hands both lists to the adapter when classicApps is present.
	 * -800 reports error type 3 at once. Other codes re-send the request while retries remain and
	 * then fall through to refresh the adapter; once retryCount is 0 they report error type 2.
	 */
	void onDataLoaded(int mode, int errorCode, List hotApps, List classicApps) {
		if (errorCode == 0) {
			refreshListener.onLoadFinished();

			if (classicApps != null) {
				if (adapter != null) {
					adapter.updateCategories(hotApps, classicApps);
				}
			}

		} else {
			if (-800 == errorCode) {
				refreshListener.onLoadError(3);
				return;
			}
			if (retryCount > 0) {
				appListManager.sendRequest();
				retryCount--;
			} else {
				refreshListener.onLoadError(2);
				return;
			}
		}
		if (adapter == null) {
			updateAdapter();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	protected ListView createListView(Context context) {
		ListView listview = super.createListView(context);
		ImageView img = new ImageView(context);
		// A 6dp transparent, non-clickable header gives the first row a gap at the top; -1 is
		// MATCH_PARENT width.
		img.setLayoutParams(new AbsListView.LayoutParams(-1, com.tencent.assistant.utils.DensityUtils.dip2px(context, 6F)));

		img.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		img.setClickable(false);
		listview.addHeaderView(img);
		listview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return listview;
	}

	public void setCategoryId(long id) {
		categoryId = id;
	}

	public ListView getListView() {
		return (ListView) scrollContentView;
	}
}
