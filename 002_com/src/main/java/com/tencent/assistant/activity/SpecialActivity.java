/*
 * Shows the apps of a topic named by intent extras, loading pages through a TopicAppListEngine
 * whose app list is passed directly to an AppAdapter. onCreate reads the intent first; initViews
 * then builds the views, registers this activity with the engine and requests the first page.
 * Every result arrives in onDataLoaded, which chooses between the list, the error page and a
 * toast. Listeners are attached in onResume and removed in onPause. onDestroy releases the engine
 * and nulls listView, so showError and the success path skip view updates afterwards.
 */
package com.tencent.assistant.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppAdapter;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.callback.LocalResListener;
import com.tencent.assistant.model.AppGroupInfo;
import com.tencent.assistant.module.TopicAppListEngine;
import com.tencent.assistant.module.callback.TopicAppListCallback;
import com.tencent.assistant.utils.DensityUtils;

import java.util.List;

public class SpecialActivity extends BaseActivity
  implements ITXRefreshListViewListener, TopicAppListCallback
{
  TopicAppListEngine topicLoader;
  AppAdapter adapter;
  private TXGetMoreListView listView;
  private SecondNavigationTitleView titleView;
  private ProgressBar progressBar;
  private NormalErrorPage errorPage;
  private int topicId;
  private String topicName;
  private String pageTitle;
  private LocalResListener resourceListener;
  private View.OnClickListener retryClickListener;

  /**
   * These defaults apply when the intent carries no extras: topic 0, no name and an empty title.
   */
  public SpecialActivity()
  {
    this.topicId = 0;
    this.topicName = null;
    this.pageTitle = "";
    this.resourceListener = new SpecialLocalResListener(this);
    this.retryClickListener = new SpecialRetryClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.author_applist_layout);
    readIntent();
    initViews();
  }

  private void readIntent()
  {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      String id = bundle.getString("com.tencent.assistant.TOPICID");
      // An empty or missing id keeps topicId at 0.
      if (!TextUtils.isEmpty(id))
        this.topicId = Integer.valueOf(id).intValue();
      this.topicName = bundle.getString("com.tencent.assistant.TOPICNAME");
      this.pageTitle = this.topicName;
    }
  }

  private void initViews()
  {
    this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
    this.progressBar.setVisibility(View.VISIBLE);
    this.errorPage = ((NormalErrorPage)findViewById(R.id.error_page));
    this.errorPage.setRetryListener(this.retryClickListener);
    this.titleView = ((SecondNavigationTitleView)findViewById(R.id.title_view));
    // pageTitle is reassigned from topicName here as well, so the title is whatever the intent
    // supplied, possibly null.
    this.pageTitle = this.topicName;
    this.titleView.setTitle(this.pageTitle);
    this.titleView.setActivity(this);
    this.titleView.showDownloadButton();
    // The engine is created after readIntent so it gets the intent's id and name. The adapter is
    // then built on the engine's own list.
    this.topicLoader = new TopicAppListEngine(this.topicId, this.topicName);
    this.topicLoader.register(this);
    this.listView = ((TXGetMoreListView)findViewById(R.id.author_applist));
    this.listView.setVisibility(View.GONE);
    this.adapter = new AppAdapter(this, this.listView, this.topicLoader.getAppList());
    this.adapter.setStatParams(this.topicId, 0L, "03_");
    // A 7dp header view adds blank space above the first row.
    ImageView topImageView = new ImageView(this);
    topImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(7.0F)));
    topImageView.setBackgroundColor(getResources().getColor(17170445));
    this.listView.addHeaderView(topImageView);
    this.listView.setAdapter(this.adapter);
    this.listView.setListDivider((Drawable) null);
    this.listView.setRefreshListViewListener(this);
    // The first page is requested last, once the listener, adapter and list are all in place.
    this.topicLoader.loadFirstPage();
  }

  @Override
  public void onRefresh(TXScrollViewBase.ScrollState state)
  {
    // Unlike the topic detail page, every scroll state requests the next page.
    this.topicLoader.loadNextPage();
  }

  private void showListView()
  {
    this.listView.setVisibility(View.VISIBLE);
    this.progressBar.setVisibility(View.GONE);
    this.errorPage.setVisibility(View.GONE);
  }

  private void showError(int tag)
  {
    // listView is nulled in onDestroy, so a result arriving after destruction changes nothing
    // here.
    if (this.listView == null)
      return;
    this.listView.setVisibility(View.GONE);
    this.progressBar.setVisibility(View.GONE);
    this.errorPage.setVisibility(View.VISIBLE);
    this.errorPage.setErrorType(tag);
  }

  final void showLoading()
  {
    this.listView.setVisibility(View.GONE);
    this.progressBar.setVisibility(View.VISIBLE);
    this.errorPage.setVisibility(View.GONE);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    this.listView = null;
    // Releases the engine and stops its callbacks to this activity.
    this.topicLoader.release();
    this.topicLoader.unregister(this);
  }

  @Override
  protected void onPause()
  {
    // Adapter and resource listeners are detached while paused and reattached in onResume, where
    // the engine registration is repeated as well.
    this.adapter.unregisterListeners();
    super.onPause();
    LocalResManager.getInstance().removeListener(this.resourceListener);
    this.titleView.stopDownload();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.adapter.registerListeners();
    this.topicLoader.register(this);
    this.titleView.refreshDownloadButton();
    LocalResManager.getInstance().addListener(this.resourceListener);
  }

  @Override
  public void onDataLoaded(int resultId, int errorCode, boolean finished, List datas, AppGroupInfo appGroupInfo)
  {
    if (errorCode == 0)
    {
      // On success, data is appended and the list is shown only if the adapter holds rows; an
      // empty result shows error type 1.
      if ((datas != null) && (this.adapter != null))
        this.adapter.setData(finished, datas);
      if ((this.adapter != null) && (this.adapter.getCount() > 0))
      {
        if (this.listView != null)
        {
          showListView();
          this.listView.onRefreshComplete(this.topicLoader.hasNext());
        }
      }
      else
      {
        showError(1);
      }
    }
    else if (finished)
    {
      if (-800 == errorCode)
        showError(3);
      else
        showError(2);
    }
    else
    {
      Toast.makeText(this, R.string.is_next_page_error_happen, Toast.LENGTH_SHORT).show();
    }
  }
}
