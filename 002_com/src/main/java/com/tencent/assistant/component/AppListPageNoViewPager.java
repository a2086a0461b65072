/*
 * Hosts an AppListViewNoViewPager that has a tag header above its items, with two sets of loading
 * and error views. progressBar and errorPage cover the whole page, while progressBar2 and
 * errorPage2 cover only the area below the tags. setPageKey stores a key and asks the list to load
 * it. The list then calls back through the extended ApplistRefreshListener to choose which set to
 * show. The retry button reloads the stored key, or shows only the whole-page spinner if no key
 * was set.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.manager.AppCardDataManager;

public class AppListPageNoViewPager extends RelativeLayout implements AppListViewNoViewPager.ApplistRefreshListener {
	private ProgressBar progressBar;

	private NormalErrorPage errorPage;

	/**
	 * The secondary spinner and error page, used when the tags stay on screen and only the items
	 * below them reload.
	 */
	private ProgressBar progressBar2;

	private NormalErrorPage errorPage2;

	private AppListViewNoViewPager listView;

	private LayoutInflater inflater;
	
	private Context context ;

	/**
	 * Key from the latest setPageKey call. 0 means none has been set, and retry treats only
	 * positive keys as set.
	 */
	long pageKey = 0;
	

	/**
	 * The mode argument is not read. setDataSource registers the list's observer with the manager
	 * and makes the list its own pull-to-load listener.
	 */
	public AppListPageNoViewPager(Context context, TXScrollViewBase.ScrollMode mode, AppCardDataManager dataSource) {
		super(context);
		initView(context);
		this.context = context;
		listView.setDataSource(dataSource);
		listView.setRefreshListener(this);
		listView.setListDivider(null);
	}

	public AppListPageNoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
	}

	public AppListPageNoViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		this.context = context;
	}

	/**
	 * Both error pages share one retry listener. It is already set here because field initializers
	 * run before the constructor body calls initView.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		View parentView = inflater.inflate(R.layout.applist_cat_tag_view, this);
		listView = (AppListViewNoViewPager) parentView.findViewById(R.id.applist);
		listView.setVisibility(View.GONE);
		progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		progressBar2 = (ProgressBar) parentView.findViewById(R.id.progressBar2);
		progressBar2.setVisibility(View.GONE);
		errorPage = (NormalErrorPage) parentView.findViewById(R.id.error_page);
		errorPage.setRetryListener(retryListener);
		errorPage2 = (NormalErrorPage) parentView.findViewById(R.id.error_page2);
		errorPage2.setRetryListener(retryListener);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	/**
	 * The list decides which spinner to show: with tags it clears its items and uses the secondary
	 * views, otherwise it uses the whole-page spinner. Then it loads this key.
	 */
	public void setPageKey(long key) {
		this.pageKey =  key;
		listView.loadPage(key);
	}
	
	public void setTagListener(OnClickListener listener) {
		listView.setTagListener(listener);
	}
	
	@Override
	public void showError(int type) {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
		errorPage.setErrorType(type);
	}

	@Override
	public void showContent() {
		listView.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void showLoadFailToast() {
		Toast.makeText(context, getResources().getString(
				R.string.load_fail), Toast.LENGTH_SHORT).show();		
	}

	@Override
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}
	
	/**
	 * Only the secondary views change, so the list and its tag header stay visible.
	 */
	@Override
	public void showMoreLoading() {
		progressBar2.setVisibility(View.VISIBLE);
		errorPage2.setVisibility(View.GONE);	
	}
	
	@Override
	public void showMoreError(int type) {
		progressBar2.setVisibility(View.GONE);
		errorPage2.setVisibility(View.VISIBLE);
		errorPage2.setErrorType(type);
	}
	
	/**
	 * Hides both secondary views once a load under the tags succeeds.
	 */
	@Override
	public void hideMore() {
		progressBar2.setVisibility(View.GONE);
		errorPage2.setVisibility(View.GONE);
	}
	
	private OnClickListener retryListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Example: after setPageKey(5), retry loads key 5 again through loadPage. Before any
			// key is set pageKey is 0, so retry only shows the spinner and starts no load.
			if(pageKey > 0) {
				setPageKey(pageKey);
			}else {
				showLoading();
			}
		}

	};
	
	public void pause() {
		listView.onPause();
	}
	
	public void resume() {
		listView.onResume();
	}
	
	public void destroy() {
		listView.onDestroy();
	}
}
