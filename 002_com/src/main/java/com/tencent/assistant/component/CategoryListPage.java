package com.tencent.assistant.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.component.invalidater.ViewPageScrollListener;

/**
 * Wraps a CategoryListView with a progress bar and an error page, and each state method shows one
 * of the three while hiding the other two. It registers itself as the list's refresh listener, so
 * load results reported by the list switch it to the list or to the error page, while showLoading
 * switches back to the progress bar. The error page's retry button gets its listener here; the
 * remaining calls pass straight through to the list.
 */
public class CategoryListPage extends RelativeLayout implements CategoryListView.CategoryApplistRefreshListener {
	private LayoutInflater inflater;
	private CategoryListView categoryList;
	private ProgressBar progressBar;
	private NormalErrorPage errorPage;
	private View.OnClickListener retryListener = new CategoryPageRetryListener(this);
	private Context context;

	public CategoryListPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// initView uses the constructor's context argument, so it can run before the field is set;
		// the refresh listener is attached only after initView has found the list.
		initView(context);
		this.context = context;
		categoryList.setRefreshListener(this);
	}

	public CategoryListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
		categoryList.setRefreshListener(this);
	}

	public CategoryListPage(Context context) {
		super(context);
		initView(context);
		this.context = context;
		categoryList.setRefreshListener(this);
	}

	// init
	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		// Inflated into this view; the page starts with the list hidden and the progress bar shown
		// until a load result arrives.
		View view = inflater.inflate(R.layout.applist_component_category_view, this);
		categoryList = (CategoryListView) view.findViewById(R.id.applist);
		categoryList.setVisibility(View.GONE);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);
		errorPage = (NormalErrorPage) view.findViewById(R.id.error_page);
		errorPage.setRetryListener(retryListener);
	}

	public void setScrollListener(ViewPageScrollListener lis) {
		categoryList.setScrollListener(lis);
	}

	public void setAdapter(BaseAdapter adapter) {
		categoryList.setAdapter(adapter);
	}

	@Override
	public void onLoadError(int errorCode) {
		// Only show the error page
		categoryList.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		// errorCode is passed through unchanged as the error page's type.
		errorPage.setErrorType(errorCode);
	}

	@Override
	public void onLoadFinished() {
		// Only show the data page
		categoryList.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		
	}

	
	public void showLoading() {
		// Only show the loading progressbar
		progressBar.setVisibility(View.VISIBLE);
		categoryList.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	// load data
	public void loadData() {
		categoryList.loadData();
	}

	public void onPause() {
		categoryList.onPause();
	}

	public void onResume() {
		categoryList.onResume();
	}

	public void setCategoryId(long id) {
		if (categoryList != null) {
			categoryList.setCategoryId(id);
		}
	}

	public ListView getListView() {
		return categoryList.getListView();
	}

	/**
	 * Reports the list's scroll-idle state as returned by isScrollIdle.
	 */
	public boolean hasMore() {
		return categoryList.isScrollIdle();
	}

}
