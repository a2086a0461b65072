/*
 * Wraps a RankRecommendListView with a progress bar and an error page, switching which is visible
 * and starting with the progress bar shown. The constructor taking a GroupListModel gives it to
 * the list and registers this page as its refresh listener. The list then calls showLoading before
 * each new request and showContent, showError or showLoadFail with the result. setPage records a
 * page index and asks the list to load it.
 */
package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;
import com.tencent.assistant.module.GroupListModel;

public class RankRecommendListPage extends RelativeLayout implements RankRecommendListView.AppListRefreshListener {
	private Context context = null;
	private LayoutInflater inflater = null;
	private RankRecommendListView listView;
	private NormalErrorPage errorPage;
	private ProgressBar progressBar;
	/**
	 * Assigned before the constructor bodies run, so initView can pass it to the error page.
	 */
	private OnClickListener retryClickListener = new RecommendPageClickListener(this);
	/**
	 * Last index given to setPage; the list keeps its own copy for deciding whether to reload.
	 */
	int page = 0;

	public RankRecommendListPage(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView(c);
		this.context = c;

	}

	public RankRecommendListPage(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		initView(c);
		this.context = c;
	}

	public RankRecommendListPage(Context c, GroupListModel data) {
		super(c);
		initView(c);
		this.context = c;
		listView.setDataManager(data);
		// The layout constructors skip these two calls, so only pages built with this constructor
		// receive load results.
		listView.setRefreshListener(this);
	}

	private void initView(Context c) {
		inflater = LayoutInflater.from(c);
		View v = inflater.inflate(R.layout.rankrecommendlist_component_view, this);

		listView = (RankRecommendListView) v.findViewById(R.id.applist);
		listView.setVisibility(View.GONE);

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		errorPage = (NormalErrorPage) v.findViewById(R.id.error_page);
		errorPage.setRetryListener(retryClickListener);
	}

	public void setScrollListener(ViewPageScrollListener scrollListener) {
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
	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	public void setAdapter(BaseExpandableListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setPage(int page) {
		this.page = page;
		// The list reuses its data when this index equals the one it last loaded and it has
		// groups; otherwise it shows loading and requests the page anew.
		listView.loadPage(this.page);
	}

	public void onDetach() {
		// Removes the list's data callback from the model, so no later result reaches this page.
		listView.onScrollEnd();
	}

	@Override
	public void showContent() {
		listView.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void showLoadFail() {
		// Only a failed later load ends here; the list stays visible.
		Toast.makeText(context, this.getResources().getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
	}

	public void onRefreshStart() {
		listView.onRefreshStart();
	}

	public void onResume() {
		listView.onResume();
	}

	public ListView getListView() {
		return listView.getListView();
	}
}
