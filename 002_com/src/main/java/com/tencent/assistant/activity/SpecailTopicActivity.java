/*
 * Loads a paged list of special topics through GroupListModel into a get-more list view, switching
 * between a progress bar, the list and an error page. initViews runs before initLoader because
 * initLoader attaches the adapter to listView and the results land in views found there. Pulling
 * at the end of the list asks the loader for the next page. onDataLoaded, the
 * RecommendDataProvider callback registered with the loader, chooses between showing data, a
 * toast, the error page or another request. A server error causes a new request while retryCount
 * lasts, and error -800 never does.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.SpecialTopicAdapter;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.module.GroupListModel;
import com.tencent.assistant.module.callback.RecommendDataProvider;
import com.tencent.assistant.st.STConst;

import java.util.ArrayList;
import java.util.Map;

public class SpecailTopicActivity extends BaseActivity implements ITXRefreshListViewListener, RecommendDataProvider{
	
	private Context context;
	private SpecialTopicAdapter adapter = null;
	private ProgressBar progressBar;
	private TXGetMoreListView listView;
	NormalErrorPage errorPage;
	private SecondNavigationTitleView titleView;
	GroupListModel topicLoader;
	/**
	 * Retry budget for server errors. Each retry decrements it, and at 0 the error page or a toast
	 * is shown instead of another request.
	 */
	private int retryCount = 3;

	private View.OnClickListener retryClickListener = new TopicRetryClickListener(this);

	@Override
	public int getPageId() {
		return STConst.ST_PAGE_SPECIAL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_specail_topic_layout);
		initViews();
		initLoader();
	}

	private void initLoader() {
		topicLoader = new GroupListModel();
		topicLoader.register(this);
		topicLoader.load(3);
		// The adapter starts with null data, and refreshTopics fills it when onDataLoaded
		// succeeds.
		adapter = new SpecialTopicAdapter(this.context, null);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.topic_progressBar);
		errorPage = (NormalErrorPage) findViewById(R.id.topic_network_error);
		errorPage.setOnClickListener(this.retryClickListener);
		errorPage.setRetryListener(this.retryClickListener);
		
		titleView = (SecondNavigationTitleView) findViewById(R.id.topic_title_view);
		titleView.setActivity(this);
		titleView.setTitle(getResources().getString(R.string.special_topic));
		titleView.hideRightLayout();
		
		listView = (TXGetMoreListView) findViewById(R.id.topic_list);
		listView.setListDivider((Drawable) null);
		listView.setListSelector(getResources().getDrawable(R.drawable.transparent_selector));
		listView.setRefreshListener(this);
	}

	@Override
	public void onRefresh(TXScrollViewBase.ScrollState state) {
		// Only a pull from the end loads more; other scroll states are ignored.
		if(TXScrollViewBase.ScrollState.ScrollState_FromEnd == state){
			topicLoader.loadNextPage();
		}
	}

	@Override
	public void onDataLoaded(int reqId, int errCode, boolean rn, Map datas, ArrayList extraList,
			boolean hasNext) {
		// On success with empty data, an rn load shows error type 1 and any other load only shows
		// a toast. Non-empty data switches to the list, and hasNext tells it whether more pages
		// remain.
		if (errCode == 0) {
			if ((datas != null) && (datas.size() > 0)) {
				showListView();
				adapter.refreshTopics(datas, rn);
				listView.finishRefresh(hasNext);
			} else {
				if (rn) {
					showErrorState(1);
				} else {
					Toast.makeText(this.context, R.string.is_next_page_error_happen, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} else if (-800 == errCode) { // 网络错误直接展示失败页面， 不允许重新请求
			// For -800 with rn false and items already listed, a toast is shown and the list keeps
			// its content. Any other case shows error type 3.
			if ((!rn) && (adapter != null) && (adapter.getCount() != 0)) {
				Toast.makeText(this.context, R.string.is_next_page_error_happen, Toast.LENGTH_SHORT)
						.show();
				listView.finishRefresh(true);
			} else {
				showErrorState(3);
			}

		} else { // 服务器错误可重新请求
			// retryCount starts at 3, so three server errors trigger new requests (3 to 2 to 1 to
			// 0). The fourth shows the error page, or a toast if data is already listed.
			if (retryCount <= 0) {
				if ((adapter != null) && (adapter.getDataCount() != 0)) {
					Toast.makeText(this.context, R.string.is_next_page_error_happen, Toast.LENGTH_SHORT)
							.show();
					listView.finishRefresh(true);
				} else {
					showErrorState(2);
				}
			} else {
				// If data is already listed, the retry fetches the next page; otherwise load(3)
				// starts over from the beginning.
				if (adapter != null && adapter.getDataCount() != 0) {
					this.topicLoader.loadNextPage();
				} else {
					this.topicLoader.load(3);
				}
				retryCount--;
			}
		}
	}

	/**
	 * Hides the list and the spinner before showing the error page. In this file, type 1 marks
	 * empty data, 2 a server error and 3 error -800.
	 */
	private void showErrorState(int errorType) {
		listView.setVisibility(View.GONE);
		errorPage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		errorPage.setErrorType(errorType);
	}

	private void showListView() {
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		errorPage.setVisibility(View.GONE);
	}

	final void showLoading() {
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		errorPage.setVisibility(View.GONE);
	}
}
