/*
 * Hosts a RankHotListView together with a progress bar and an error page, and switches which of
 * them is visible, starting with the progress bar shown and the list hidden. The constructor that
 * takes an AppListManager hands the manager to the list and registers this page as the list's
 * refresh listener. The list's load results then come back here as showContent, showError or
 * showLoadFail. The two layout constructors do neither. The remaining public methods forward to
 * the list.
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
import com.tencent.assistant.manager.AppListManager;

public class RankHotListPage extends RelativeLayout implements RankHotListView.AppListRefreshListener {
	private Context context = null;
	private LayoutInflater inflater = null;
	private RankHotListView appListView;
	private NormalErrorPage errorPage;
	private ProgressBar progressBar;
	/**
	 * Built during field initialization, which runs before the constructor bodies, so it already
	 * exists when initView hands it to the error page.
	 */
	private OnClickListener retryClickListener = new HotListPageClickListener(this);

	public RankHotListPage(Context c, AttributeSet attrs) {
		super(c, attrs);
		initView(c);
		this.context = c;
	}

	public RankHotListPage(Context c, AttributeSet attrs, int defStyle) {
		super(c, attrs, defStyle);
		initView(c);
		this.context = c;
	}

	public RankHotListPage(Context c, AppListManager data) {
		super(c);
		initView(c);
		this.context = c;
		appListView.setDataManager(data);
		appListView.setRefreshListener(this);
		appListView.setListDivider(null);
	}

	private void initView(Context c) {
		inflater = LayoutInflater.from(c);
		// Passing this page as the root attaches the layout's children directly to it.
		View v = inflater.inflate(R.layout.rankhotlist_component_view, this);

		appListView = (RankHotListView) v.findViewById(R.id.applist);
		appListView.setVisibility(View.GONE);

		progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.VISIBLE);

		errorPage = (NormalErrorPage) v.findViewById(R.id.error_page);
		errorPage.setRetryListener(retryClickListener);
	}

	public void setScrollListener(ViewPageScrollListener scrollListener) {
		appListView.setScrollListener(scrollListener);
	}

	@Override
	public void showError(int errorType) {
		// Hides both the spinner and the list before showing the error page; the errorType values
		// come from RankHotListView.handleResult.
		progressBar.setVisibility(View.GONE);
		appListView.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
		errorPage.setErrorType(errorType);
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		appListView.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	public void setAdapter(BaseAdapter adapter) {
		appListView.setAdapter(adapter);
	}

	public void loadData() {
		appListView.loadData();
	}

	public void onDetach() {
		// Ending the list's scroll also removes its data callback from the manager, so no later
		// result reaches this page.
		appListView.onScrollEnd();
	}

	@Override
	public void showContent() {
		appListView.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void showLoadFail() {
		// A failed later page only raises a short toast and leaves the list visible.
		Toast.makeText(context, this.getResources().getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
	}

	public void loadMore() {
		appListView.onRefreshStart();
	}

	public void onResume() {
		appListView.onResume();
	}

	public ListView getListView() {
		return appListView.getListView();
	}
}
