/*
 * Wraps an AppListView in a page that switches among a progress spinner, the list and a
 * NormalErrorPage. The list reports each load result through ApplistRefreshListener, and this page
 * shows content or an error to match. The error page's retry button brings back the spinner and
 * asks the list to reload. pause, resume and destroy pass the host's lifecycle on to the list,
 * which drops its data observer on pause and registers it again on resume.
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
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.module.AppModel;

public class AppListPage extends RelativeLayout implements AppListView.ApplistRefreshListener {
	private ProgressBar progressBar;

	private NormalErrorPage errorPage;

	private AppListView listView;

	private LayoutInflater inflater;
	
	private Context context ;

	/**
	 * The mode argument is not read. initView must run before the listView calls, because it is
	 * what looks up listView. Only this constructor attaches a data source and this callback.
	 */
	public AppListPage(Context context, TXScrollViewBase.ScrollMode mode, AppModel dataSource) {
		super(context);
		initView(context);
		this.context = context;
		listView.setDataSource(dataSource);
		listView.setRefreshListener(this);
		
		listView.setListDivider(null);
		
	}

	public AppListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
	}

	public AppListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		this.context = context;
	}

	/**
	 * Inflates the layout into this view and starts in the loading state, with the list hidden and
	 * the spinner shown. retryListener is already set here, because field initializers run right
	 * after super() and before initView is called.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		View parentView = inflater.inflate(R.layout.applist_component_view, this);
		listView = (AppListView) parentView.findViewById(R.id.applist);
		listView.setVisibility(View.GONE);
		progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		errorPage = (NormalErrorPage) parentView.findViewById(R.id.error_page);
		errorPage.setRetryListener(retryListener);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	/**
	 * Hands off to AppListView.reloadData. If the adapter already has rows it repaints them; if
	 * not, it asks the data source for the first page.
	 */
	public void refresh() {
		listView.reloadData();
	}
	
	public void setScrollListener(ViewPageScrollListener listener) {
		listView.setScrollListener(listener);
	}
	
	/**
	 * Called by the list when a load ends badly. AppListView passes 1 for an empty result, 3 for
	 * result code -800 and 2 once its retries are used up.
	 */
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

	/**
	 * Not part of the callback interface; the retry button uses it to show the spinner again.
	 */
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	private OnClickListener retryListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// Retry shows the spinner again and asks the list to load its data.
			showLoading();
			refresh();
		}

	};
	
	/**
	 * pause, resume and destroy only forward to the list, which handles its own observer
	 * registration.
	 */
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
