/*
 * Page that hosts an AppRecommendListView fed by a RecommendDataManager. It switches among a
 * spinner, the list and a NormalErrorPage as the list reports back through
 * AppRecommendRefreshListener. Other calls, such as the list type, loading, resume and position
 * queries, are passed straight to the list. Only the dataManager constructor connects a data
 * source and this callback; the XML constructors only build the views.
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
import com.tencent.assistant.adapter.AppTabRecommendAdapter;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.manager.RecommendDataManager;

public class AppRecommendListPage extends RelativeLayout implements AppRecommendListView.AppRecommendRefreshListener {
	private Context context = null;
	private ProgressBar progressBar;

	private NormalErrorPage errorPage;

	private AppRecommendListView listView;

	private LayoutInflater inflater = null;

	/**
	 * initView has to run first, because it looks up listView, which the next calls use.
	 */
	public AppRecommendListPage(Context context, RecommendDataManager dataManager) {
		super(context);
		initView(context);
		this.context = context;
		listView.setDataManager(dataManager);
		listView.setRefreshListener(this);

		listView.setListDivider(null);
	}
	
	public AppRecommendListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
	}

	public AppRecommendListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		this.context = context;
	}

	/**
	 * Starts in the loading state with the list hidden. retryListener is already set because field
	 * initializers run before the constructor calls initView.
	 */
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		View parentView = inflater.inflate(R.layout.apprecommendlist_component_view, this);
		listView = (AppRecommendListView) parentView.findViewById(R.id.applist);
		listView.setVisibility(View.GONE);
		progressBar = (ProgressBar) parentView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		errorPage = (NormalErrorPage) parentView.findViewById(R.id.error_page);
		errorPage.setRetryListener(retryListener);
	}
	
	public void setScrollListener(ViewPageScrollListener listener) {
		listView.setPageScrollListener(listener);
	}

	public void setListType(AppTabRecommendAdapter.ListType listType) {
		listView.setListType(listType);
	}

	/**
	 * Hides the spinner and the list, then shows the error page with the given type.
	 */
	@Override
	public void showError(int type) {
		progressBar.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
		errorPage.setErrorType(type);
	}
	
	/**
	 * Not part of the callback interface; the host can use it to show the spinner before a load.
	 */
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	/**
	 * Resuming asks the list to refresh its data; it does not forward a resume call.
	 */
	public void onResume() {
		listView.refreshData();
	}
	
	public void onPause(){
		listView.onPause();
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

	private OnClickListener retryListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
		}
	};
	
	public void onDestroy() {
		listView.onDestroy();
	}
	
	/**
	 * The constructors start no load; loading begins only when the host calls this.
	 */
	public void loadData() {
		listView.loadData();
	}
	
	/**
	 * getPosition, getListView and hasContent give the host the list's state without handing it
	 * the AppRecommendListView itself.
	 */
	public int getPosition() {
		return listView.getCurrentPosition();
	}
	
	public ListView getListView() {
		return listView.getListView();
	}
	
	public boolean hasContent() {
		return listView.hasContent();
	}
}
