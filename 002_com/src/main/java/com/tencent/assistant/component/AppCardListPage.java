/*
 * Wraps an AppCardListView in a page with three states: a progress bar while loading, the list, or
 * an error page with a retry listener. The list calls back through ApplistRefreshListener to
 * choose the state. The page passes adapter, scroll listener and refresh calls down to the list.
 * Only the constructor that takes a data manager binds it and registers the page as the list's
 * refresh listener.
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
import com.tencent.assistant.component.AppCardListView.ApplistRefreshListener;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollMode;
import com.tencent.assistant.manager.AppCardDataManager;

public class AppCardListPage extends RelativeLayout implements ApplistRefreshListener  {

	private LayoutInflater inflater;
	private ProgressBar progressBar;
	private NormalErrorPage errorPage;
	private Context context;

	private AppCardListView listView;

	/**
	 * Created during field initialization, before the constructor body calls init, so it exists
	 * when init hands it to the error page.
	 */
	private OnClickListener retryListener = new PageRetryClickListener(this);
	
	public AppCardListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		// Assigned after init, which uses its parameter rather than this field.
		this.context = context;
	}

	public AppCardListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		this.context = context;
	}
	
	public AppCardListPage(Context context, ScrollMode mode, AppCardDataManager mAppCardDataManager){
		super(context);
		init(context);
		this.context = context;
		// Binding registers the list's data listener with the manager and makes the list its own
		// pull listener.
		listView.bindDataManager(mAppCardDataManager);
		listView.setRefreshListener(this);
		listView.setListDivider(null);

	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.appcardlist_component_view, this);
		listView = (AppCardListView) view.findViewById(R.id.applist);
		// Starts in the loading state: the list is hidden and the progress bar shown, while the
		// error page keeps whatever visibility the layout declares.
		listView.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		errorPage = (NormalErrorPage) view.findViewById(R.id.error_page);
		errorPage.setRetryListener(retryListener);
	}

	public ListView getListView() {
		return listView.getListView();
	}
	
	public boolean hasData(){
		// Returns the list's scroll-idle flag. It does not inspect the adapter's contents.
		return listView.isScrollIdle();
	}
	
	public void setAdapter(BaseAdapter adapter){
		listView.setAdapter(adapter);
	}
	
	public void refreshList(){
		listView.refreshData();
	}
	
	public void setScrollListener(ViewPageScrollListener scrollListener){
		listView.setScrollListener(scrollListener);
	}

	@Override
	public void showError(int errorType) {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
		errorPage.setErrorType(errorType);
	}

	@Override
	public void showList() {
		listView.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void showLoadFailure(){
		// Shows only a toast. The list stays visible, so a failed later page does not replace
		// items already loaded.
		Toast.makeText(context, this.getResources().getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	public void loadMore() {
		listView.onLoadStart();
	}

	public void finishRefresh() {
		listView.onLoadEnd();
		
	}


}
