/*
 * Lists apps from an AppModel created with -10 and 20, shown through an AppAdapter built on the
 * model's app list. The model reports to appListener, a separate callback object that is
 * registered only between onResume and onPause. access$700 is a static bridge that lets other
 * classes in the package reach the private showError. refreshView decides whether to show rows
 * already held or start a load, and any scroll state loads the next page.
 */
package com.tencent.assistant.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.AppAdapter;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXGetMoreListView;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.callback.LocalResListener;
import com.tencent.assistant.module.AppModel;
import com.tencent.assistant.module.callback.AppListCallback;
import com.tencent.assistant.utils.DensityUtils;

public class TencentAppListActivity extends BaseActivity
  implements ITXRefreshListViewListener
{
  private SecondNavigationTitleView titleView;
  private NormalErrorPage errorPage;
  AppModel appLoader;
  TXGetMoreListView listView;
  ProgressBar progressBar;
  AppAdapter adapter;
  /**
   * categoryId defaults to 0 and in this code is used only as a stat parameter.
   */
  private long categoryId = 0L;
  private String titleName = "";
  /**
   * These helper listeners receive this activity at construction. Field initialisers run before
   * onCreate, so initViews and onResume can use them.
   */
  private LocalResListener resourceListener = new TencentAppListLocalResListener(this);
  private AppListCallback appListener = new TencentAppListCallback(this);
  private View.OnClickListener retryClickListener = new TencentAppListRetryClickListener(this);

  static void access$700(TencentAppListActivity activity, int i)
  {
    activity.showError(i);
  }

  @Override
  public int getPageId()
  {
    return 20050303;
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
      // getLong returns 0 when the key is absent.
      this.categoryId = bundle.getLong("com.tencent.assistant.CATATORY_ID");
      this.titleName = bundle.getString("activityTitleName");
    }
  }

  private void initViews()
  {
    this.progressBar = ((ProgressBar)findViewById(R.id.progressBar));
    this.progressBar.setVisibility(View.VISIBLE);
    this.errorPage = ((NormalErrorPage)findViewById(R.id.error_page));
    this.errorPage.setRetryListener(this.retryClickListener);
    this.titleView = ((SecondNavigationTitleView)findViewById(R.id.title_view));
    this.titleView.setTitle(this.titleName);
    this.titleView.setActivity(this);
    this.titleView.showDownloadButton();
    // The model is created before the adapter, which is built on the model's own list.
    this.appLoader = new AppModel(-10L, 20);
    this.listView = ((TXGetMoreListView)findViewById(R.id.author_applist));
    this.listView.setVisibility(View.GONE);
    this.adapter = new AppAdapter(this, this.listView, this.appLoader.getAppList());
    // Stats use this page's id, with categoryId as the second value.
    this.adapter.setStatParams(getPageId(), this.categoryId, "03_");
    ImageView topImageView = new ImageView(this);
    topImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(7.0F)));
    topImageView.setBackgroundColor(getResources().getColor(17170445));
    this.listView.addHeaderView(topImageView);
    this.listView.setAdapter(this.adapter);
    this.listView.setListDivider((Drawable) null);
    this.listView.setRefreshListViewListener(this);
    refreshView();
  }

  public void refreshView()
  {
    // If the list already holds rows, they are shown at once; otherwise loadData starts a load and
    // the progress bar stays visible.
    if (this.adapter.getCount() > 0)
    {
      showListView();
      this.adapter.notifyDataSetChanged();
    }
    else
    {
      this.appLoader.loadData();
    }
    // Called in both cases so the list learns whether more pages exist.
    this.listView.onRefreshComplete(this.appLoader.hasNext());
  }

  @Override
  protected void onPause()
  {
    // Results are delivered only while resumed: the callback is removed here and re-added in
    // onResume, where the adapter is also re-notified.
    this.appLoader.unregister(this.appListener);
    super.onPause();
    LocalResManager.getInstance().removeListener(this.resourceListener);
    this.titleView.stopDownload();
  }

  @Override
  protected void onResume()
  {
    this.appLoader.register(this.appListener);
    this.adapter.notifyDataSetChanged();
    super.onResume();
    LocalResManager.getInstance().addListener(this.resourceListener);
    this.titleView.refreshDownloadButton();
  }

  @Override
  protected void onDestroy()
  {
    this.appLoader = null;
    this.listView = null;
    super.onDestroy();
  }

  final void showListView()
  {
    this.listView.setVisibility(View.VISIBLE);
    this.progressBar.setVisibility(View.GONE);
    this.errorPage.setVisibility(View.GONE);
  }

  private void showError(int tag)
  {
    this.listView.setVisibility(View.GONE);
    this.progressBar.setVisibility(View.GONE);
    this.errorPage.setVisibility(View.VISIBLE);
    this.errorPage.setErrorType(tag);
  }

  @Override
  public void onRefresh(TXScrollViewBase.ScrollState state)
  {
    // Every scroll state requests the next page.
    this.appLoader.loadNextPage();
  }
}
