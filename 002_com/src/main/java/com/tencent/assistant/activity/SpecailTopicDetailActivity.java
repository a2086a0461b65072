/*
 * Shows one topic's app list. onCreate builds the views, reads the topic from the intent extras,
 * wires an adapter and a TopicAppListEngine, and asks the engine for the first page. The engine
 * reports each page through onDataLoaded, which switches between the list, the progress bar and
 * the error page. Scrolling to the end of the list requests the next page through onRefresh.
 * Failed loads with any code other than -800 are retried automatically; retryCount is shared
 * across calls and reset on every success.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.SpecailTopicDetailAdapter;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.module.TopicAppListEngine;
import com.tencent.assistant.module.callback.TopicAppListCallback;
import com.tencent.assistant.st.STConst;

import java.util.List;

public class SpecailTopicDetailActivity extends BaseActivity implements ITXRefreshListViewListener, TopicAppListCallback
{
  /**
   * Taken from the intent when present; otherwise filled in from the first successful load and
   * handed to the adapter.
   */
  private AppGroupInfo appGroupInfo;
  private Context context;
  TopicAppListEngine topicLoader;
  private SpecailTopicDetailAdapter adapter;
  private String topicName;
  private TXGetMoreListView listView;
  private SecondNavigationTitleView titleView;
  NormalErrorPage errorPage;
  private ProgressBar progressBar;
  /**
   * These stay 0 when the extras are missing or not numeric, because parse failures are swallowed.
   */
  private int topicId = 0;
  private int topicStyle = 0;
  /**
   * Automatic retries left after a failed load. Each retry decrements it and each successful load
   * restores it to 3.
   */
  private int retryCount = 3;

  @Override
  public int getPageId()
  {
    return STConst.ST_PAGE_SPECIAL_DETAIL;
  }

  @Override
  public boolean isStatEnabled()
  {
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.context = this;
    setContentView(R.layout.activity_specail_topic_detail_layout);
    // initViews must run before loadIntentData, which uses listView and titleView. setStatExtra
    // comes last so it sees the topicId read from the intent.
    initViews();
    loadIntentData();
    setStatExtra(String.valueOf(this.topicId), null);
  }

  private void loadIntentData()
  {
    Bundle params = getIntent().getExtras();
    // An AppGroupInfo extra takes precedence: its name and id are used, and topicStyle stays 0.
    this.appGroupInfo = ((AppGroupInfo)params.get("com.tencent.assistant.APP_GROUP_INFO"));
    if (this.appGroupInfo != null)
    {
      this.topicName = this.appGroupInfo.groupName;
      this.topicId = this.appGroupInfo.groupId;
    }
    else
    {
      String topicId = params.getString("com.tencent.assistant.TOPICID");
      try
      {
        // Integer.parseInt throws on null or non-numeric text; the catch leaves topicId at its
        // previous value, 0.
        this.topicId = Integer.parseInt(topicId);
      }
      catch (Exception ee)
      {
      }
      String style = params.getString("com.tencent.assistant.TOPICSTYLE");
      try
      {
        this.topicStyle = Integer.parseInt(style);
      }
      catch (Exception ee)
      {
      }
      this.topicName = params.getString("com.tencent.assistant.TOPICNAME");
    }
    this.adapter = new SpecailTopicDetailAdapter(this, this.listView, this.appGroupInfo, null);
    this.adapter.setSceneId(this.topicId);
    this.adapter.setStyle(this.topicStyle);
    this.listView.setAdapter(this.adapter);
    // An empty or absent name falls back to the generic title string, and topicName becomes "" so
    // the engine is never given null.
    if (TextUtils.isEmpty(this.topicName))
    {
      this.titleView.setTitle(getString(R.string.special_topic_detail));
      this.topicName = "";
    }
    else
    {
      this.titleView.setTitle(this.topicName);
    }
    // The engine is registered before the first page is requested, so the first result reaches
    // onDataLoaded.
    this.topicLoader = new TopicAppListEngine(this.topicId, this.topicName);
    this.topicLoader.register(this);
    this.topicLoader.loadFirstPage();
  }

  private void initViews()
  {
    this.progressBar = ((ProgressBar)findViewById(R.id.topic_progressBar));
    this.errorPage = ((NormalErrorPage)findViewById(R.id.topic_network_error));
    this.errorPage.setOnClickListener(this.retryClickListener);
    this.errorPage.setRetryListener(this.retryClickListener);
    this.titleView = ((SecondNavigationTitleView)findViewById(R.id.topic_title_view));
    this.titleView.setActivity(this);
    this.titleView.showDownloadButton();
    this.listView = ((TXGetMoreListView)findViewById(R.id.topic_list));
    this.listView.setListDivider((Drawable) null);
    this.listView.setListSelector(getResources().getDrawable(R.drawable.transparent_selector));
    this.listView.setRefreshListViewListener(this);
  }

  private void showError(int tag)
  {
    this.listView.setVisibility(View.GONE);
    this.errorPage.setVisibility(View.VISIBLE);
    this.progressBar.setVisibility(View.GONE);
    this.errorPage.setErrorType(tag);
  }

  private void showListView()
  {
    this.listView.setVisibility(View.VISIBLE);
    this.progressBar.setVisibility(View.GONE);
    this.errorPage.setVisibility(View.GONE);
  }

  @Override
  public void onRefresh(TXScrollViewBase.ScrollState state)
  {
    // Only a pull from the end of the list loads more; other scroll states are ignored.
    if (state == TXScrollViewBase.ScrollState.ScrollState_FromEnd)
      this.topicLoader.loadNextPage();
  }

  @Override
  public void onDataLoaded(int resultId, int errorCode, boolean finished, List topicList, AppGroupInfo appGroupInfo)
  {
    // On success, this stores the group info if the intent had none, appends the page, and tells
    // the list whether more pages exist.
    if (errorCode == 0)
    {
      this.retryCount = 3;
      if (this.appGroupInfo == null)
      {
        this.appGroupInfo = appGroupInfo;
        this.adapter.setTopicInfo(this.appGroupInfo);
      }
      this.adapter.refreshData(finished, topicList);
      this.listView.onRefreshComplete(this.topicLoader.hasNext());
      if (finished)
      {
        // When finished is set and the page is empty, error type 4 replaces the list; otherwise
        // the list is shown.
        if ((topicList == null) || (topicList.size() == 0))
        {
          showError(4);
        }
        else
          showListView();
      }
    }
    else if (-800 == errorCode)
    {
      // Code -800 is never retried. With nothing shown yet, or with finished set, it shows error
      // type 3; otherwise a toast appears and the loaded rows stay visible.
      if ((finished) || (this.adapter == null) || (this.adapter.getCount() == 0))
      {
        showError(3);
      }
      else
      {
        Toast.makeText(this.context, R.string.is_next_page_error_happen, Toast.LENGTH_SHORT).show();
        this.listView.onRefreshComplete(true);
      }
    }
    else if (this.retryCount <= 0)
    {
      // Once retries are used up, rows already loaded stay visible under a toast; otherwise error
      // type 2 is shown. Example: starting from 3, three consecutive failures each retry and bring
      // the count to 0, so the fourth failure lands here.
      if ((this.adapter != null) && (this.adapter.getDataCount() != 0))
      {
        Toast.makeText(this.context, R.string.is_next_page_error_happen, Toast.LENGTH_SHORT).show();
        this.listView.onRefreshComplete(true);
      }
      else
      {
        showError(2);
      }
    }
    else
    {
      // retry the failed request a limited number of times
      if ((this.adapter == null) || (this.adapter.getDataCount() == 0))
        this.topicLoader.loadFirstPage();
      else
        this.topicLoader.loadNextPage();
      this.retryCount -= 1;
    }
  }

  /**
   * Field initialisers run during construction, so this listener exists before initViews attaches
   * it to the error page.
   */
  private View.OnClickListener retryClickListener = new TopicDetailRetryClickListener(this);

  /**
   * Counterpart of showListView and showError that leaves only the progress bar visible.
   */
  final void showLoading()
  {
    this.listView.setVisibility(View.GONE);
    this.progressBar.setVisibility(View.VISIBLE);
    this.errorPage.setVisibility(View.GONE);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Rows are re-notified on resume so they redraw with current state. The title's download
    // button is refreshed here and stopped in onPause.
    if (this.adapter != null)
      this.adapter.notifyDataSetChanged();
    this.titleView.refreshDownloadButton();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    this.titleView.stopDownload();
  }
}
