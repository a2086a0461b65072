/*
 * Shows the apps whose updates are ignored, using an UpdateIgnoreListView added to the layout
 * container. onCreate builds the views and then subscribes to five UI event codes, which onDestroy
 * removes again. Each of those events schedules a list reload, rewrites the title count and
 * notifies the adapter's listener if one is set. updateTitle closes the page once the ignored
 * count drops to zero, whether it is called from onResume or from an event.
 */
package com.tencent.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.qq.AppService.AstApp;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.UpdateIgnoreListView;
import com.tencent.assistant.event.listener.UIEventListener;
import com.tencent.assistant.module.AppStateHelper;
import com.tencent.assistant.protocol.jce.StatUpdateManageAction;
import com.tencent.assistant.st.STConst;

public class UpdateIgnoreListActivity extends BaseActivity
  implements UIEventListener
{
  private SecondNavigationTitleView titleView;
  private Context context = this;
  private ProgressBar loadingView;
  private RelativeLayout container;
  private UpdateIgnoreListView listView;
  private NormalErrorPage errorPage;
  private StatUpdateManageAction statAction = null;
  private String pushTarget = null;
  private AstApp app;

  @Override
  public int getPageId()
  {
    return STConst.ST_PAGE_UPDATE_IGNORE;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_updateignorelist);
    // initViews must run first because it assigns app, which these registrations use.
    initViews();
    this.app.getEventDispatcher().addUIEventListener(1015, this);
    this.app.getEventDispatcher().addUIEventListener(1017, this);
    this.app.getEventDispatcher().addUIEventListener(1018, this);
    this.app.getEventDispatcher().addUIEventListener(1019, this);
    this.app.getEventDispatcher().addUIEventListener(1012, this);
  }

  private void initViews()
  {
    this.statAction = new StatUpdateManageAction();
    this.app = AstApp.getInstance();
    this.titleView = ((SecondNavigationTitleView)findViewById(R.id.title_view));
    this.container = ((RelativeLayout)findViewById(R.id.layout_container));
    this.errorPage = ((NormalErrorPage)findViewById(R.id.error_page));
    this.loadingView = ((ProgressBar)findViewById(R.id.loading_view));
    this.titleView.setBackMode(false);
    this.titleView.setActivity(this);
    this.titleView.showDownloadButton();
    // The error page is set to type 1 up front.
    this.errorPage.setErrorType(1);
    // The loading view is hidden at once when ignored apps exist; otherwise it stays visible.
    if (AppStateHelper.getIgnoredCount() > 0)
      this.loadingView.setVisibility(View.GONE);
    this.listView = new UpdateIgnoreListView(this.context, this.statAction);
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
      this.pushTarget = bundle.getString("pushToUpdate");
    // A pushToUpdate extra, when present, is passed as the filter; without extras the filter is
    // null.
    this.listView.filterList(this.pushTarget);
    this.container.addView(this.listView);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // The title and list are refreshed on every resume, so changes made while away show up.
    updateTitle();
    this.listView.refreshList();
  }

  @Override
  protected void onPause()
  {
    // The adapter is paused here and released in onDestroy.
    this.listView.adapter.pause();
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    this.app.getEventDispatcher().removeUIEventListener(1015, this);
    this.app.getEventDispatcher().removeUIEventListener(1017, this);
    this.app.getEventDispatcher().removeUIEventListener(1018, this);
    this.app.getEventDispatcher().removeUIEventListener(1019, this);
    this.app.getEventDispatcher().removeUIEventListener(1012, this);
    this.listView.adapter.release();
    super.onDestroy();
  }

  @Override
  public void handleUIEvent(Message msg)
  {
    switch (msg.what)
    {
    case 1012:
    case 1015:
    case 1017:
    case 1018:
    case 1019:
      // All five subscribed codes get the same response.
      this.listView.scheduleReload();
      updateTitle();
      // The listener is optional, hence the null check.
      if (this.listView.adapter.listener != null)
        this.listView.adapter.listener.onListChanged();
      break;
    default:
      break;
    }
  }

  public void updateTitle()
  {
    int count = AppStateHelper.getIgnoredCount();
    if (count > 0)
    {
      this.titleView.setTitle(getResources().getString(R.string.app_update_ignore));
      this.titleView.setTitleNum("(" + count + ")");
    }
    else
    {
      // With no ignored apps left, the page closes instead of showing an empty list.
      finish();
    }
  }
}
