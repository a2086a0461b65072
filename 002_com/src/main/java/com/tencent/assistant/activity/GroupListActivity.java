/*
 * Shows the app groups of one group type in an expandable list, with progress, content and error
 * states switched as results arrive. onCreate reads the type from the intent before building the
 * title and views, because both depend on it. Loading starts on a worker thread. The model is
 * registered as a RecommendDataProvider while the screen is resumed and unregistered when paused,
 * so results reach onDataLoaded only between onResume and onPause. onDataLoaded fills or extends
 * the adapter, expands every group, retries failed first-page loads a limited number of times, and
 * otherwise shows an error page or a toast. Pulling at the end of the list asks the model for the
 * next page.
 */
package com.tencent.assistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarivik.ShouJiKong.AndroidDaemon.R;
import com.tencent.assistant.adapter.GroupListAdapter;
import com.tencent.assistant.component.NormalErrorPage;
import com.tencent.assistant.component.SecondNavigationTitleView;
import com.tencent.assistant.component.txscrollview.ITXRefreshListViewListener;
import com.tencent.assistant.component.txscrollview.TXExpandableListView;
import com.tencent.assistant.component.txscrollview.TXRefreshScrollViewBase;
import com.tencent.assistant.component.txscrollview.TXScrollViewBase.ScrollState;
import com.tencent.assistant.localres.LocalResManager;
import com.tencent.assistant.localres.callback.LocalResListener;
import com.tencent.assistant.module.GroupListModel;
import com.tencent.assistant.module.callback.RecommendDataProvider;
import com.tencent.assistant.utils.TemporaryThreadManager;

import java.util.ArrayList;
import java.util.Map;

public class GroupListActivity extends BaseActivity implements ITXRefreshListViewListener, RecommendDataProvider {

    private SecondNavigationTitleView titleView;
    private NormalErrorPage errorPage;
    private ProgressBar progressBar;

    TXExpandableListView groupListView;
    GroupListAdapter adapter;
    GroupListModel model;
    RelativeLayout emptyLayout = null;
    TextView groupTitleView = null;

    /**
     * Counts remaining automatic retries of a failed first page: with 3, the fourth consecutive
     * failure shows the error page.
     */
    private int retryCount = 3;
    /**
     * 第一个可见Group的分组位置
     */
    int groupIndex = 0;
    /**
     * 分组总数
     */
    int groupCount = 0;
    /**
     * 分组类型 1:必备 2:热门
     */
    int groupType = 0;
    /**
     * 默认header的Top
     */
    int defaultTop;

    private LocalResListener localResListener = new GroupLocalResListener(
            this);

    private View.OnClickListener retryListener = new GroupRetryListener(this);

    private AbsListView.OnScrollListener scrollListener = new GroupScrollListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.group_applist_layout);

        // readIntent must come first: initTitle picks its title from groupType, and initViews
        // passes getPageId(), which also depends on groupType, to the adapter.
        readIntent();
        initTitle();
        initViews();
        initData();
    }

    @Override
    public int getPageId() {

        // Example: the default type 1 gives 2002 and type 2 gives 2003; any other value gives
        // 2000.
        if (groupType == 1) {
            return 2002;
        } else if (groupType == 2) {
            return 2003;
        } else {
            return 2000;
        }
    }

    @Override
    public boolean isSlideEnabled() {
        return false;
    }

    private void readIntent() {

        // When the intent has no type extra, the screen uses type 1.
        groupType = getIntent().getIntExtra("com.tencent.assistant.APP_GROUP_TYPE",
                1);
    }

    private void initViews() {

        errorPage = (NormalErrorPage) findViewById(R.id.network_error);
        errorPage.setRetryListener(retryListener);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // The progress bar stays visible until onDataLoaded switches to content or an error page.
        progressBar.setVisibility(View.VISIBLE);

        groupListView = (TXExpandableListView) findViewById(R.id.group_list);
        groupListView.setGroupIndicator(null);
        groupListView.setDivider(null);
        groupListView.setChildDivider(null);
        groupListView.setSelector(R.drawable.transparent_selector);
        groupListView.setRefreshListener(this);

        groupListView.setExternalScrollListener(scrollListener);
        groupListView.setOnGroupClickListener(new GroupClickListener(this));

        adapter = new GroupListAdapter(this, groupListView, getPageId());
        model = new GroupListModel();

        // The data load task runs through TemporaryThreadManager, off the UI thread, and is
        // started before the adapter is attached to the list.
        TemporaryThreadManager.get().start(new GroupDataLoadTask(this));
        groupListView.setAdapter(adapter);
        // This count is taken before any data has arrived; onDataLoaded updates it after each
        // successful page.
        groupCount = adapter.getGroupCount();

        groupTitleView = (TextView) findViewById(R.id.group_title);
    }

    private void initTitle() {

        titleView = (SecondNavigationTitleView) findViewById(R.id.title_view);
        titleView.setActivity(this);
        String titleName = getResources().getString(R.string.necessary);
        if (2 == groupType) {
            titleName = getResources().getString(R.string.hot);
        }
        titleView.setTitle(titleName);
        titleView.showDownloadButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        groupListView = null;
        // groupListView is cleared and the model released only after the superclass has finished
        // its own teardown.
        model.release();
    }

    @Override
    protected void onPause() {

        adapter.onPause();
        // Unregistering here and registering in onResume keep the model callbacks paired with the
        // visible lifetime; the LocalResManager listener is paired the same way.
        model.unregisterListener(this);
        super.onPause();

        LocalResManager.getInstance().removeListener(localResListener);
        titleView.stopDownload();
    }

    @Override
    protected void onResume() {

        super.onResume();

        adapter.onResume();
        model.register(this);
        

        LocalResManager.getInstance().addListener(localResListener);
        titleView.refreshDownloadButton();
    }

    private void showError(int arg) {

        groupListView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // The error types used here are 1 for an empty first page, 2 for exhausted retries and 3
        // for error code -800.
        errorPage.setErrorType(arg);
    }

    private void showContent() {

        groupListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorPage.setVisibility(View.GONE);
    }

    final void showLoading() {

        groupListView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorPage.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoaded(int requestType, int errorCode, boolean isFirstPage,
            Map groups, ArrayList selectedGroupId, boolean isLoadedAll) {

        // Error code 0 means success; any other value takes the failure branch below.
        if (errorCode == 0) {

            if (groups.size() > 0) {
                showContent();
                // A first page replaces all groups, while later pages are appended; the model's
                // request data is passed with either.
                if (isFirstPage) {
                    adapter.setGroups(groups, model.getRequestData());
                } else {
                    adapter.appendGroups(groups, model.getRequestData());
                }

                // All groups are expanded after every load, including groups that were already
                // shown.
                for (int i = 0; i < adapter.getGroupCount(); i++) {
                    groupListView.expandGroup(i);
                }
                groupCount = adapter.getGroupCount();
            } else if (isFirstPage && adapter != null
                    && adapter.getGroupCount() == 0) {
                showError(1);
            }

            // The refresh footer is finished on every successful response, even an empty one, so
            // the list can pull again unless isLoadedAll is true.
            groupListView.finishRefresh(isLoadedAll);
        } else {
            if (isFirstPage) {
                // Error -800 shows error type 3 immediately, without using any retries.
                if (-800 == errorCode) {
                    showError(3);
                } else {
                    // Trace with retryCount 3: failures one to three reload the same group type
                    // and leave the progress bar up (count 2, 1, 0), and the fourth failure shows
                    // error type 2.
                    if (retryCount <= 0) {
                        showError(2);
                    } else {
                        model.load(groupType);
                        retryCount--;
                    }
                }
            } else {
                // A failed later page keeps the list already shown and only reports the failure
                // with a toast.
                Toast.makeText(this, R.string.load_fail, Toast.LENGTH_SHORT)
                        .show();
                groupListView.finishRefresh(isLoadedAll);
            }
        }
    }

    /** The floating group title covers the top of the list: rows under it count from its height. */
    private void initData() {
        // Converts 30 dp to whole pixels by truncation; for example, density 2.0 gives 60 and
        // density 1.5 gives 45.
        defaultTop = (int) (30 * getResources().getDisplayMetrics().density);
    }

    /**
     * Returns how far down the first row sits below the floating group title. It finds the row at
     * y = defaultTop. If that row belongs to a group other than groupIndex, it returns that row's
     * top; otherwise it returns defaultTop. Example: defaultTop 60, and the row there belongs to
     * the next group with top 40, so the result is 40.
     */
    final int getFirstVisibleTop() {

        int resTop = defaultTop;
        int position = groupListView.pointToPosition(0, defaultTop);
        if (position != -1
                && ExpandableListView.getPackedPositionGroup(groupListView
                        .getExpandableListPosition(position)) != groupIndex) {
            int firstVisiblePosition = groupListView.getFirstVisiblePosition();
            View firstChildView = groupListView.getChildAtIndex(position
                    - firstVisiblePosition);
            if (firstChildView != null) {
                resTop = firstChildView.getTop();
            } else {
                resTop = 100;
            }
        }
        return resTop;
    }

    @Override
    public void onRefresh(ScrollState scrollState) {

        // A next page is requested only from the RESET refresh state and only for a pull from the
        // end; pulls from other directions do nothing.
        if (TXRefreshScrollViewBase.RefreshState.RESET == groupListView
                .getRefreshState()) {
            if (ScrollState.ScrollState_FromEnd == scrollState) {
                model.loadNextPage();
            }
        }
    }
}
