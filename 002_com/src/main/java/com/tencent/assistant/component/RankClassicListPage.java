/*
 * Wraps a RankClassicListView with a progress bar and an error page and shows one of the three at
 * a time. As the list's AppListRefreshListener, the page shows the list on success, the error page
 * with its type on failure, and a toast when a later page fails. The error page's retry button
 * returns to the progress bar and asks the list to check and reload. Only the constructor that
 * takes an AppModel attaches the data source and registers this page as the list's listener.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.module.AppModel;

/**
 * 功能：分类页面的加载页
 * 
 */
public class RankClassicListPage extends RelativeLayout implements RankClassicListView.AppListRefreshListener{
	

	private ProgressBar progressBar;
	
	private Context context;
	private LayoutInflater inflater;
	
	private RankClassicListView listView;
	private NormalErrorPage errorPage;
	
	private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Retry hides the list and the error page, shows progress, and lets the list either
			// redraw its items or load the first page.
			listView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			listView.checkAndInvalidate();
		}
	};	
	
	//xml初始化 构造函数
	public RankClassicListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initView uses its parameter, so it works even though the context field is set
		// afterwards.
		initView(context);
		this.context = context;
	}
	
	public RankClassicListPage(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView(context);
		this.context = context;
	}
		
	//代码初始化 构造函数
	public RankClassicListPage(Context context, TXScrollViewBase.ScrollMode mode, AppModel source)
	{
		super(context);
		initView(context);
		this.context = context;
		
		// The list registers its observer with the source, and the page receives the list's load
		// results.
		listView.setDataSource(source);
		listView.setRefreshListener(this);
		listView.setListDivider(null);
		
	}

	private void initView(Context context) {
		this.inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.rankclassiclist_component_view, this);
		listView = (RankClassicListView)rootView.findViewById(R.id.applist);
		listView.setVisibility(View.GONE);
		
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		
		errorPage = (NormalErrorPage) rootView.findViewById(R.id.error_page);
		// The retry button on the error page uses the click listener above.
		errorPage.setRetryListener(clickListener);
	}
	
	public ListView getListView()
	{
		return listView.getListView();
	}
	
	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	public void refresh()
	{
		listView.checkAndInvalidate();
	}
	
	public void setScrollListener(ViewPageScrollListener listener)
	{
		listView.setScrollListener(listener);
	}

	@Override
	public void onErrorHappened(int type) {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		
		errorPage.setVisibility(View.VISIBLE);
		// The list and progress bar are hidden, and the error page shows the type it was given.
		errorPage.setErrorType(type);
	}

	@Override
	public void onLoadSucceeded() {
		listView.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onNextPageLoadFailed() {
		Toast.makeText(context, getResources().getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
	}

	//显示loading状态
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	public void release() {
		// Recycling the list also unregisters its observer from the data source.
		listView.recycleData();
	}
	
	public void onStart()
	{
		listView.onLoadStart();
	}
	
	public void onStop()
	{
		listView.onLoadEnd();
	}
}
