/*
 * Feeds a list of ListAppBean entries into NewUninstallItem rows and also listens to the list's
 * scrolling. Each row view is created once and later rebuilt in place through its ViewHolder.
 * Every build receives the current sort type and a flag that is false only while the list is
 * flinging. The adapter keeps the caller's list object itself, not a copy.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.view.Uninstall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.BaseView;
import com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.bean.ListAppBean;

import java.util.ArrayList;

public class NewUninstallAdapter extends BaseAdapter implements OnScrollListener {

	private Context context = null;
	/**
	 * Set false when a fling starts and back to true on the next other scroll state.
	 */
	private Boolean isScrollOver = true;
	private BaseView mBaseView = null;
	private ArrayList<ListAppBean> appList ;
	/**
	 * The default 4 equals MenuSortLayout.SORT_TIME; getView reads this value on every build.
	 */
	private int sortType=4 ;
	private int mViewId;

	public void setSortType(int sortType) {
		this.sortType = sortType;
	};

	public void setData(ArrayList<ListAppBean> datas) {
		appList = datas;
	}

	public NewUninstallAdapter(Context context, ArrayList<ListAppBean> appList,
			int viewId, BaseView baseView) {
		mBaseView = baseView;
		mViewId = viewId;
		this.appList = appList;
		this.context = context;
	}

	@Override
	public synchronized int getCount() {
		return appList.size();
	}

	public static class ViewHolder {
		private NewUninstallItem mTextView;
	}

	@Override
	public synchronized ListAppBean getItem(int position) {
		// A position out of range returns null instead of throwing, and getView passes that null
		// on to build.
		if (position < 0 || position >= appList.size()) {
			return null;
		} else {
			return appList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListAppBean item1 = getItem(position);
		if (convertView == null) {
			convertView = new NewUninstallItem(context, mViewId, mBaseView);
			((NewUninstallItem) convertView).build(item1, isScrollOver,
					sortType);
			ViewHolder holder = new ViewHolder();
			holder.mTextView = (NewUninstallItem) convertView;
			convertView.setTag(holder);
		} else {
			// Recycled views carry the holder attached when they were created, so the same item
			// object is rebuilt with the new bean.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.mTextView.build(item1, isScrollOver, sortType);
		}
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling clears the flag, while idle and touch scrolling both set it to true, so build
		// sees false only mid-fling.
		if (OnScrollListener.SCROLL_STATE_FLING == scrollState) {
			isScrollOver = false;
		} else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (isScrollOver == false) {
				isScrollOver = true;
			}
		} else {
			isScrollOver = true;
		}
	}

	/**
	 * Empties the list in place; since appList is the caller's list object, the caller's list is
	 * emptied as well.
	 */
	public void clear() {
		if (appList != null) {
			appList.clear();
		}
	}
}
